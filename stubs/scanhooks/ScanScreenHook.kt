// Stand-in for an ad placement that the multi-result page attaches (an ad SDK's hook, which can't be had here).
// No ad network is linked, so nothing is loaded or shown and the screen goes on as it is.
package scanhooks

import android.app.Activity

object ScanScreenHook {

    @JvmStatic
    fun attach(activity: Activity) {
    }
}
