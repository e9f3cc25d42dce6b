package tracking

import android.content.Context
import logging.RemoteLogger

/** Start-up and lifecycle marks for the remote log. */
object Tracker {
    fun log(context: Context, message: String) {
        RemoteLogger.log("Tracker", "${context.javaClass.simpleName}: $message")
    }
}
