/*
 * Turns each diagnostic call into one Logcat line whose level depends on the method: e logs at
 * error, log at debug, and logContent and logAnalytics at info under this object's tag.
 */
package logging

import android.util.Log

/**
 * Diagnostic lines meant for the remote log. There is no remote service (and no network) here, so
 * each call writes one Logcat line instead; nothing is sent or stored.
 */
object RemoteLogger {
    /**
     * Used by the one-argument log and the keyed methods; e and the two-argument log use the
     * caller's tag instead.
     */
    private const val TAG = "RemoteLogger"

    /** Error level under the caller's tag, e.g. e("ad_log", "debugOrder: ..."). */
    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    /** A keyed value, e.g. logContent("key_content", "RateUs: x") logs "key_content: RateUs: x". */
    @JvmStatic
    fun logContent(key: String, value: String) {
        Log.i(TAG, "$key: $value")
    }

    /** An analytics record, e.g. logAnalytics("scan_analytics", "select_content,content_type=...,itemId=..."). */
    @JvmStatic
    fun logAnalytics(key: String, value: String) {
        // Same output as logContent, so only the key tells the two kinds apart.
        Log.i(TAG, "$key: $value")
    }
}
