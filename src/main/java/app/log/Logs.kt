/*
 * Writes info-level Logcat lines; the tag is the simple class name of the passed context, such as
 * an activity's.
 */
package app.log

import android.content.Context
import android.util.Log

/**
 * Plain diagnostic lines, e.g. billing results. They go to Logcat under the caller's class name.
 */
object Logs {

    @JvmStatic
    fun logMessage(context: Context, message: String) {
        Log.i(context.javaClass.simpleName, message)
    }
}
