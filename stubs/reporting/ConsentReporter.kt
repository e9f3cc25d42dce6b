// Stand-in for the analytics report of the consent status (the reporting SDK can't be had here).
// Nothing is sent: the value goes to Logcat.
package reporting

import android.util.Log

object ConsentReporter {
    private const val TAG = "ConsentReporter"

    @JvmStatic
    fun reportConsent(consentNeeded: Boolean) {
        Log.i(TAG, "consent needed: $consentNeeded")
    }
}
