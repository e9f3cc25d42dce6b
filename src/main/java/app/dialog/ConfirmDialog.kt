package app.dialog

import W2.ErrorLogger

import Z2.LayoutIds
import Z2.ViewIds

import android.app.Dialog
import android.content.Context
import android.view.View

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
            val dialog = DialogFactory.createBottomSheetDialog(context, LayoutIds.confirm)

            dialog.findViewById<View>(ViewIds.positive)
                .setOnClickListener {
                    listener?.onConfirm()
                    dialog.dismiss()
                }

            dialog.findViewById<View>(ViewIds.negative)
                .setOnClickListener {
                    listener?.onCancel()
                    dialog.dismiss()
                }

            dialog.findViewById<View>(ViewIds.close)
                .setOnClickListener {
                    // Close dismisses without calling either listener method.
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
