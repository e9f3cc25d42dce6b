// Stand-in for the consent service (a consent-form SDK that can't be had here). It answers as the
// service does where consent is not required: the status is "not required", there is no form to
// show, and a consent-info request reports consent settled.
package consent

import android.app.Activity
import android.content.Context

class ConsentSdk private constructor() {

    fun getConsentStatus(context: Context): Int {
        return STATUS_NOT_REQUIRED
    }

    fun showConsentForm(activity: Activity) {
    }

    fun requestConsentInfo(activity: Activity, callback: ConsentCallback) {
        callback.onAccepted()
    }

    fun reset() {
    }

    companion object {
        /** Status codes: 0 unknown, 1 not required, 2 required, 3 obtained. */
        const val STATUS_NOT_REQUIRED = 1

        private val instance = ConsentSdk()

        @JvmStatic
        fun getInstance(): ConsentSdk = instance
    }
}
