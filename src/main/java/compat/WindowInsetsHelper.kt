package compat

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

object WindowInsetsHelper {
    /** The controller of the window's system bars (status bar icon colour and the like). */
    @JvmStatic
    fun controllerFor(window: Window, view: View): WindowInsetsControllerCompat =
        WindowCompat.getInsetsController(window, view)
}
