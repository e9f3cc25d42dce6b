/*
 * Shows a notice bottom sheet whose only button closes it; it returns the dialog, or null if setup
 * throws.
 */
package app.dialog

import callback.ConfirmListener

import logging.ErrorLogger

import android.app.Activity
import android.app.Dialog
import android.view.View
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object NoticeDialog {

    @JvmStatic
    fun showNoticeDialog(activity: Activity, listener: ConfirmListener? = null): Dialog? {
        return try {
            val dialog = DialogFactory.createBottomSheetDialog(activity, R.layout.dialog_notice)

            dialog.findViewById<View>(R.id.btn_ok)
                .setOnClickListener {
                    dialog.dismiss()
                }

            // Set on dismissal rather than on the button, so onDismiss fires however the sheet is
            // closed.
            dialog.setOnDismissListener {
                listener?.onDismiss()
            }

            dialog.show()
            dialog
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
            null
        }
    }
}
