/*
 * Asks for dark status-bar and navigation-bar icons on an activity's window.
 */
package window

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Dark system-bar icons, for a page drawn edge to edge on a light background.
 */
object WindowHelper {

    @JvmStatic
    fun apply(activity: Activity) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // true on these flags means dark icons, for light bars.
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true
    }
}
