// Stand-in for the app store's in-app review flow, which the splash screen asks first. No store
// service is here, so no review is ever due and the start always goes on.
package rating

import android.app.Activity

object RatingHelper {
    /** False only while the store's review flow has taken over the screen. */
    @JvmStatic
    fun showRateDialog(activity: Activity, storeUrl: String): Boolean = true
}
