// Stand-in for the shared ad module's banner (the ad SDK can't be had here). No ad network is
// linked, so load never fills the container and pause, resume and destroy have nothing to act on.
package shared.app.module.common.feature.core.ads.banner

import android.app.Activity
import android.widget.LinearLayout
import shared.app.module.common.feature.core.ads.AdCallback

class AdBannerView {

    enum class Placement { SETTING }

    fun load(activity: Activity, container: LinearLayout, titleColor: Int, contentColor: Int, callback: AdCallback, placement: Placement) {
    }

    fun pause() {
    }

    fun resume() {
    }

    fun destroy(activity: Activity) {
    }
}
