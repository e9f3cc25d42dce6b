package common

import android.app.Activity
import android.content.Intent
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity

/** Shares text through the system share sheet. */
object ShareHelper {

    @JvmStatic
    fun share(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** Starts the main screen afresh in a new task and closes this page, e.g. after a language change. */
    @JvmStatic
    fun restartApp(activity: Activity) {
        activity.startActivity(Intent(activity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }
}
