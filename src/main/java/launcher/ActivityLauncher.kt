package launcher

import android.app.Activity
import callback.ConfirmListener

/**
 * The full-screen step some screen changes pass through: the History tab, Settings from the Create
 * page, and leaving a scan result (callers skip it for users who rated five stars). This build links
 * no full-screen ad network, so nothing is ever ready to open: each call reports straight back with
 * onDismiss, as a closed ad would, and the screen change goes on unchanged.
 */
class ActivityLauncher private constructor() {

    fun launch(activity: Activity?, listener: ConfirmListener?) {
        listener?.onDismiss()
    }

    companion object Shared {
        private val instance = ActivityLauncher()

        @JvmStatic
        fun getInstance(): ActivityLauncher = instance
    }
}
