// Stand-in for the start-up of the ad networks' SDKs on the main screen. No ad network is linked
// here, so there is nothing to start; the call is only logged.
package sdk

import android.app.Activity
import android.util.Log

object SdkInitializer {
    @JvmStatic
    fun init(activity: Activity) {
        Log.i("SdkInitializer", "no ad SDK to start for ${activity.javaClass.simpleName}")
    }
}
