package helper

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ViewTreeObserver

object ClipboardHelper {

    /** Receives the clipboard text, or null when the clipboard holds no text. */
    fun interface PasteCallback {
        fun onPasted(text: String?)
    }

    /**
     * Reads the clipboard text once and hands it to [callback] on the main thread. Android only
     * lets a focused app read the clipboard, so if the activity's window has no focus yet (as in
     * onCreate or onResume) the read waits until it gains focus.
     */
    @JvmStatic
    fun readText(activity: Activity, callback: PasteCallback) {
        val decor = activity.window?.decorView ?: return
        if (decor.hasWindowFocus()) {
            callback.onPasted(currentText(activity))
            return
        }
        decor.viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (!hasFocus) return
                decor.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                callback.onPasted(currentText(activity))
            }
        })
    }

    /** Like [readText], but [callback] is only called when the clipboard actually holds text. */
    @JvmStatic
    fun observeClipboard(activity: Activity, callback: PasteCallback) {
        readText(activity) { text -> if (text != null) callback.onPasted(text) }
    }

    /** Puts [text] on the clipboard as plain text. */
    @JvmStatic
    fun copy(context: Context, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    private fun currentText(context: Context): String? {
        return try {
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = manager?.primaryClip
            if (clip == null || clip.itemCount == 0) null
            else clip.getItemAt(0).coerceToText(context)?.toString()?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            // Some devices throw when the clipboard is read without focus.
            null
        }
    }
}
