// Stand-in for an ad placement that a create form loads (an ad SDK's hook, which can't be had here).
// No ad network is linked, so nothing is loaded or shown and the screen goes on as it is.
package Y5

import android.app.Activity

object ScreenAds {

    @JvmStatic
    fun load(activity: Activity) {
    }
}
