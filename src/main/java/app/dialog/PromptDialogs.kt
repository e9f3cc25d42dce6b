package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import callback.ConfirmListener
import logging.ErrorLogger
import res.LayoutIds
import res.ViewIds

/**
 * Bottom-sheet prompt with two buttons, each reporting to the listener before dismissing.
 */
object PromptDialogs {

    @JvmStatic
    fun showPromptDialog(activity: Activity?, listener: ConfirmListener? = null): Dialog? {
        // A null activity returns null without showing or logging anything.
        return activity?.let { activity ->
            try {
                val dialog = Dialogs.createBottomSheetDialog(activity, LayoutIds.promptDialog)

                // These views are used without ?., so a layout lacking either id throws here. The
                // error is logged and null is returned.
                dialog.findViewById<View>(ViewIds.positiveButton).setOnClickListener { onPromptPositive(listener, dialog, it) }
                dialog.findViewById<View>(ViewIds.negativeButton).setOnClickListener { onPromptNegative(listener, dialog, it) }

                // Fires on every close, after any button callback.
                dialog.setOnDismissListener { onPromptDismissed(listener, it) }
                dialog.show()
                dialog
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
    }

    private fun onPromptPositive(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onPositive()
        dialog.dismiss()
    }

    private fun onPromptNegative(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onNegative()
        dialog.dismiss()
    }

    private fun onPromptDismissed(listener: ConfirmListener?, dialog: DialogInterface) {
        listener?.onDismiss()
    }
}
