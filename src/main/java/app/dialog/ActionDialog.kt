package app.dialog

import V2.ConfirmListener

import W2.ErrorLogger

import Z2.LayoutIds
import Z2.ViewIds

import android.app.Activity
import android.app.Dialog
import android.view.View

object ActionDialog {

    @JvmStatic
    fun showActionDialog(
        activity: Activity?,
        listener: ConfirmListener? = null,
        bottomSheet: Boolean = true
    ): Dialog? {
        if (activity == null) return null

        return try {
            val dialog = if (bottomSheet) {
                DialogFactory.createBottomSheetDialog(activity, LayoutIds.action)
            } else {
                DialogFactory.createCenteredDialog(activity, LayoutIds.action)
            }

            dialog.findViewById<View?>(ViewIds.ok)
                ?.setOnClickListener {
                    // The button callback runs before dismiss, so onDismiss always follows
                    // onPrimary or onSecondary.
                    listener?.onPrimary()
                    dialog.dismiss()
                }

            dialog.findViewById<View?>(ViewIds.secondary)
                ?.setOnClickListener {
                    listener?.onSecondary()
                    dialog.dismiss()
                }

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
