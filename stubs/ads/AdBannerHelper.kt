// Stand-in for the ad SDK's banner loader used by the settings page (the SDK can't be had here).
// No ad network is linked, so the banner never fills and the container stays as it is.
package ads

import android.app.Activity
import android.view.ViewGroup

object AdBannerHelper {

    @JvmStatic
    fun loadBanner(activity: Activity, container: ViewGroup, scanPage: Boolean) {
    }
}
