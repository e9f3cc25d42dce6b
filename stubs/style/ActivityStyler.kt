// Stand-in for an ad placement that the Wi-Fi create form applies (an ad SDK's hook, which can't be had here).
// No ad network is linked, so nothing is loaded or shown and the screen goes on as it is.
package style

import android.app.Activity

object ActivityStyler {

    @JvmStatic
    fun apply(activity: Activity) {
    }
}
