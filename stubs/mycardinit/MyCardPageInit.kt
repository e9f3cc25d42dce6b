// Stand-in for an ad placement that a create form attaches (an ad SDK's hook, which can't be had here).
// No ad network is linked, so nothing is loaded or shown and the screen goes on as it is.
package mycardinit

import android.app.Activity

object MyCardPageInit {

    @JvmStatic
    fun attach(activity: Activity) {
    }
}
