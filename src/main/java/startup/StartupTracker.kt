package startup

import android.app.Activity
import android.os.Process
import android.os.SystemClock
import logging.RemoteLogger

/** Logs how long the process took to reach the first screen. */
object StartupTracker {
    @JvmStatic
    fun track(activity: Activity) {
        val millis = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        RemoteLogger.log("startup", "${activity.javaClass.simpleName} shown $millis ms after process start")
    }
}
