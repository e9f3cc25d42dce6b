// Stand-in for the ad SDK's factory of ad requests (the SDK can't be had here). No ad network is
// linked, so there is no loader to make for any unit: the list is always empty.
package app.ads

import android.app.Activity
import app.request.AdRequest

object AdLoaderFactory {

    @JvmStatic
    fun createResultAds(activity: Activity, layoutId: Int, order: String, ratio: Float): ArrayList<AdRequest>? {
        return ArrayList()
    }
}
