// Stand-in for the full-screen ad shown when a result page closes (the ad SDK can't be had here).
// No ad network is linked, so there is never an ad: show reports the step over at once.
package ads

import android.app.Activity

object ExitAds {

    @JvmStatic
    fun show(activity: Activity, callback: AdCallback) {
        callback.onDismiss()
    }
}
