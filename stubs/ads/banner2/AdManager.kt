// Stand-in for the ad SDK's native-banner manager behind the result banner (the SDK can't be had
// here). No ad network is linked, so it holds no banners: show, destroy and reload do nothing.
package ads.banner2

import android.app.Activity
import app.request.AdRequest

class AdManager private constructor() {

    fun show(activity: Activity, list: ArrayList<AdRequest>) {
    }

    fun destroy(activity: Activity) {
    }

    fun reload() {
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
