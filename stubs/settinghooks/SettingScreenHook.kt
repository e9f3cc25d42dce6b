// Stand-in for an ad placement that the settings page attaches (an ad SDK's hook, which can't be had here).
// No ad network is linked, so nothing is loaded or shown and the screen goes on as it is.
package settinghooks

import android.app.Activity

object SettingScreenHook {

    @JvmStatic
    fun attach(activity: Activity) {
    }
}
