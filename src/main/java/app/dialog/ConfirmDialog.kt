/*
 * Shows a yes/no confirmation as a bottom sheet from DialogFactory, wiring a positive, a negative
 * and a close control. It returns the dialog, or null for a null context or any setup error.
 */
package app.dialog

import logging.ErrorLogger

import android.app.Dialog
import android.content.Context
import android.view.View
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object ConfirmDialog {

    interface ConfirmDialogListener {
        fun onConfirm()
        fun onCancel()
    }

    @JvmStatic
    fun showConfirmDialog(
        context: Context?,
        listener: ConfirmDialogListener? = null
    ): Dialog? {
        if (context == null) return null

        return try {
            val dialog = DialogFactory.createBottomSheetDialog(context, R.layout.dialog_confirm)

            dialog.findViewById<View>(R.id.btn_positive)
                .setOnClickListener {
                    listener?.onConfirm()
                    dialog.dismiss()
                }

            dialog.findViewById<View>(R.id.btn_negative)
                .setOnClickListener {
                    listener?.onCancel()
                    dialog.dismiss()
                }

            // The close icon dismisses without calling either callback, and since no dismiss
            // listener is set, the caller hears nothing when the sheet closes this way.
            dialog.findViewById<View>(R.id.iv_close)
                .setOnClickListener {
                    dialog.dismiss()
                }

            dialog.show()
            dialog
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
            null
        }
    }
}
