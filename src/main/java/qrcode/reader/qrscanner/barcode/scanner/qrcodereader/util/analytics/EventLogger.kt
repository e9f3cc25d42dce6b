/*
 * Every path ends in android.util.Log. record and the companion helpers go through write, which
 * emits one Info line, while recordWithExtras joins its parts itself and init emits a Debug line.
 * The helpers differ only in the event name they fix. Nothing is buffered or sent, and no state is
 * kept besides the tag.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.analytics

import android.app.Application
import android.content.Context
import android.util.Log

/**
 * Local event log. Analytics keeps one instance and records through it; the result and feedback
 * screens use the companion helpers for events Analytics has no method for. No analytics service
 * is available here, so each event is one Logcat line "event: value" (tag "EventLogger"). The
 * helpers' Context arguments are not needed for that and are ignored.
 */
class EventLogger {

    fun init(application: Application) {
        // Only the package name is logged, at debug level; no setup happens.
        Log.d(TAG, "init ${application.packageName}")
    }

    fun record(event: String, value: String) {
        // Goes through the companion's private write, so instance and static events share one
        // format.
        write(event, value)
    }

    /** Empty extras are left out, so recordWithExtras("x", "", "") logs just "x". */
    fun recordWithExtras(event: String, extra1: String, extra2: String) {
        // Filtering happens before joining, so no empty segment or doubled separator appears, e.g.
        // ("scan", "", "QR") gives "scan: QR".
        Log.i(TAG, listOf(event, extra1, extra2).filter { it.isNotEmpty() }.joinToString(": "))
    }

    /**
     * Silences warnings for the Context parameters, which the helpers accept but never read.
     */
    @Suppress("UNUSED_PARAMETER")
    companion object {
        private const val TAG = "EventLogger"

        private fun write(event: String, value: String) {
            // An empty value still logs with the separator, e.g. "Tap: ".
            Log.i(TAG, "$event: $value")
        }

        /** type is the result type (e.g. "URI") and names the event; a null type logs as "unknown". */
        fun logEvent(context: Context?, type: String?, action: String) {
            write(type ?: "unknown", action)
        }

        /** Result screen and result-feedback events, e.g. "Result获取成功-1". */
        fun logResult(context: Context?, value: String) {
            write("Result", value)
        }

        /** Rate-dialog events: shown, "选择well", "选择Not so satisfied". */
        fun logTap(context: Context?, value: String) {
            write("Tap", value)
        }

        /** The result screen's action log, "<type>-<actions>", sent when the screen closes. */
        fun logSave(context: Context?, value: String) {
            write("Save", value)
        }

        /** "<type>-<content length>" of a scanned result. */
        fun logLength(context: Context?, value: String) {
            write("Length", value)
        }

        /** Network type and result type of a scan, logged as "<network>-<type>". */
        fun logType(context: Context?, networkType: String, type: String?) {
            // A null type becomes "unknown" inside the value, e.g. "wifi-unknown".
            write("Type", "$networkType-${type ?: "unknown"}")
        }
    }
}
