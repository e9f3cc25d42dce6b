// Stand-in for the ad SDK's ad in the exit sheet (the SDK can't be had here). No ad network is
// linked, so no ad is ever ready: the home screen then closes without the sheet.
package exitad

import android.app.Activity
import android.view.ViewGroup

class ExitAdHelper {

    fun isReady(activity: Activity): Boolean {
        return false
    }

    fun loadAd(activity: Activity) {
    }

    fun showAd(activity: Activity) {
    }

    fun setupContainer(container: ViewGroup) {
    }
}
