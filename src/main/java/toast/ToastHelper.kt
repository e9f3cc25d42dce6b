/*
 * Shows plain short toasts from any thread, and builds custom-layout toasts for callers to show.
 */
package toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object ToastHelper {

    /** Shows [text] as a short toast; calls from other threads are posted to the main thread. */
    @JvmStatic
    fun show(context: Context, text: CharSequence) {
        // On the main thread the toast shows at once. On any other thread a fresh Handler posts
        // it, so it appears after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
        }
    }

    /** A toast drawn with [layoutId], whose R.id.tv_toast shows [text]; the caller places and shows it. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun make(context: Context, layoutId: Int, text: CharSequence, duration: Int): Toast {
        // A null root inflates the view without a parent, so the layout's root size attributes are
        // not applied.
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        view.findViewById<TextView>(R.id.tv_toast).text = text
        val toast = Toast(context)
        toast.view = view
        // Expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.duration = duration
        return toast
    }
}
