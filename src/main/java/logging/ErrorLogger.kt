/*
 * Funnels every caught exception into one Logcat error call: each alias forwards to log(t) or
 * log(t, message), and only log(message) writes a line with no stack trace.
 */
package logging

import android.util.Log

/**
 * Logs exceptions that callers catch and carry on from. There is no crash-reporting service here,
 * so every entry goes to Logcat (tag "ErrorLogger", error level) and nothing is rethrown. The
 * different names come from older call sites and all do the same thing.
 */
object ErrorLogger {
    /**
     * A fixed tag, so one Logcat filter on it shows the entries of every caller.
     */
    private const val TAG = "ErrorLogger"

    /** With no message the throwable's own toString() is the log line; the stack trace follows. */
    @JvmStatic
    @JvmOverloads
    fun log(t: Throwable, message: String? = null) {
        Log.e(TAG, message ?: t.toString(), t)
    }

    /** For callers that have only a description, not the throwable. */
    @JvmStatic
    fun log(message: String) {
        Log.e(TAG, message)
    }

    /**
     * Each of these aliases passes only the throwable, so its line is the throwable's toString().
     */
    @JvmStatic
    fun logError(t: Throwable) = log(t)

    @JvmStatic
    fun logException(t: Throwable) = log(t)

    @JvmStatic
    fun report(t: Throwable) = log(t)

    /** message says where it failed, e.g. reportException(e, "decodeBitmap"). */
    @JvmStatic
    fun reportException(t: Throwable, message: String) = log(t, message)
}
