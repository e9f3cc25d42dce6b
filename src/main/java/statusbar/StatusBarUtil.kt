/*
 * Sets the status bar colour and the shade of its icons for an activity's window.
 */
package statusbar

import android.app.Activity
import androidx.core.view.WindowCompat

object StatusBarUtil {
    /** Paints the status bar; lightIcons false gives dark icons, readable on a light colour. */
    @JvmStatic
    fun setColor(activity: Activity, color: Int, lightIcons: Boolean) {
        val window = activity.window
        window.statusBarColor = color
        // The controller's flag means dark icons, hence the negation.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !lightIcons
    }
}
