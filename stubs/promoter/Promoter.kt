// Stand-in for the cross-promotion service (its SDK can't be had here). It shows nothing: init and
// setParams have no service to talk to.
package promoter

import android.app.Activity
import android.app.Application

object Promoter {

    /** Where the promotions come from, and whether this is a release build. */
    class PromoterParams {
        var url: String = ""
        var isRelease: Boolean = false
    }

    @JvmStatic
    fun init(application: Application) {
    }

    @JvmStatic
    fun setParams(activity: Activity, params: PromoterParams) {
    }
}
