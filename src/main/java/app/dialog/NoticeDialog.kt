package app.dialog

import V2.ConfirmListener

import W2.ErrorLogger

import Z2.LayoutIds
import Z2.ViewIds

import android.app.Activity
import android.app.Dialog
import android.view.View

object NoticeDialog {

    @JvmStatic
    fun showNoticeDialog(activity: Activity, listener: ConfirmListener? = null): Dialog? {
        return try {
            val dialog = DialogFactory.createBottomSheetDialog(activity, LayoutIds.notice)

            dialog.findViewById<View>(ViewIds.ok)
                .setOnClickListener {
                    dialog.dismiss()
                }

            // onDismiss runs however the dialog closes, not only through OK.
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
