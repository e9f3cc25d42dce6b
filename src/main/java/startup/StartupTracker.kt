/*
 * Measures how old the process is when a screen is shown and sends that to RemoteLogger under the
 * "startup" tag.
 */
package startup

import android.app.Activity
import android.os.Build
import android.os.Process
import android.os.SystemClock
import logging.RemoteLogger

/** Logs how long the process took to reach the first screen. */
object StartupTracker {
    @JvmStatic
    fun track(activity: Activity) {
        // The process start time is known from Android 7 (API 24) on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        // Both clocks count elapsed time since boot, so the difference is the process's age in
        // milliseconds.
        val millis = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        RemoteLogger.log("startup", "${activity.javaClass.simpleName} shown $millis ms after process start")
    }
}
