/*
 * Keeps a process-wide consent flag. requestConsent updates it from consent SDK callbacks, and
 * isConsentGiven reads it back after showing the form. Failures report whether the current status
 * calls for consent and then reset the SDK.
 */
package app.scan2

import consent.ConsentCallback
import consent.ConsentSdk
import reporting.ConsentReporter
import android.app.Activity
import android.content.Context

object ConsentManager {

    private var consentGiven: Boolean = false

    @JvmStatic
    fun setConsentGiven(given: Boolean) {
        consentGiven = given
    }

    private fun needsConsent(context: Context): Boolean {
        val status = ConsentSdk.getInstance().getConsentStatus(context)
        // Status values 3 and 2 count as needing consent, and every other value does not.
        return 3 == status || status == 2
    }

    @JvmStatic
    fun isConsentGiven(activity: Activity): Boolean {
        val consentSdk = ConsentSdk.getInstance()
        consentSdk.showConsentForm(activity)
        // Returns the flag as it stands when showConsentForm returns, as set by earlier callbacks
        // or by setConsentGiven.
        return consentGiven
    }

    fun requestConsent(activity: Activity) {
        ConsentSdk.getInstance().requestConsentInfo(activity, object : ConsentCallback {
            override fun onShown() {
            }

            override fun onAccepted() {
                setConsentGiven(true)
            }

            override fun onFailed(message: String) {
                setConsentGiven(false)
                reportConsentStatus(activity)
                ConsentSdk.getInstance().reset()
            }

            // Unlike onFailed, this leaves the flag unchanged before reporting and resetting.
            override fun onFailedCode(errorCode: Int) {
                reportConsentStatus(activity)
                ConsentSdk.getInstance().reset()
            }
        })
    }

    fun reportConsentStatus(context: Context) {
        ConsentReporter.reportConsent(needsConsent(context))
    }
}
