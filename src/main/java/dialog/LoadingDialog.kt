package dialog

import android.app.Activity
import android.app.Dialog
import app.dialog.DialogFactory
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * A spinner in a centered dialog while a picture is being read; onDismiss runs however it closes.
 */
object LoadingDialog {

    @JvmStatic
    fun show(activity: Activity, onDismiss: () -> Unit): Dialog {
        val dialog = DialogFactory.createCenteredDialog(activity, R.layout.dialog_loading)
        dialog.setCancelable(false)
        dialog.setOnDismissListener { onDismiss() }
        dialog.show()
        return dialog
    }
}
