package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.webkit.WebView
import logging.ErrorLogger
import policy.PolicyConfig

/** A full-width dialog showing the app's web page (the privacy policy the App sets) in a WebView. */
object WebDialog {

    /** Null when the dialog could not be built (the error is logged); the caller shows it. */
    @JvmStatic
    fun create(context: Context, onDismiss: (DialogInterface) -> Unit): Dialog? {
        return try {
            val webView = WebView(context)
            webView.loadUrl(PolicyConfig.privacyPolicyUrl)
            val dialog = Dialog(context)
            dialog.setContentView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            dialog.setOnDismissListener { onDismiss(it) }
            dialog
        } catch (e: Exception) {
            ErrorLogger.log(e)
            null
        }
    }
}
