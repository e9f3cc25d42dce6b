// Stand-in for the shared ad module's full-frame promotional ad (the ad SDK can't be had here).
// No ad network is linked, so nothing shows: show reports the ad closed at once and the page goes on.
package shared.app.module.common.feature.core.ads.funny

import android.app.Activity
import android.widget.FrameLayout
import shared.app.module.common.feature.core.ads.AdCallback

class FunnyAdView {

    interface CloseListener {
        fun close()
    }

    fun show(activity: Activity, container: FrameLayout, closeListener: CloseListener, callback: AdCallback) {
        closeListener.close()
    }

    fun hide(activity: Activity) {
    }
}
