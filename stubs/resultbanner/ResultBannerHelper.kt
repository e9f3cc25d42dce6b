// Stand-in for the ad SDK's result banner cache (the SDK can't be had here). No ad network is
// linked, so no banner is ever ready.
package resultbanner

import android.app.Activity
import android.view.ViewGroup

class ResultBannerHelper private constructor() {

    fun isReady(): Boolean {
        return false
    }

    fun showBanner(activity: Activity, container: ViewGroup) {
    }

    companion object {
        private val instance = ResultBannerHelper()

        @JvmStatic
        fun getInstance(): ResultBannerHelper = instance
    }
}
