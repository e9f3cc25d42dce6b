// Stand-in for the ad SDK's home-screen banner manager (the SDK can't be had here). No ad network
// is linked, so the banner never fills and the container stays as it is.
package banner

import android.app.Activity
import android.view.ViewGroup

object BannerManager {

    fun showBanner(activity: Activity, container: ViewGroup, scanPage: Boolean) {
    }

    fun destroy(activity: Activity) {
    }
}
