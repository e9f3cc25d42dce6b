package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import callback.ConfirmListener
import logging.ErrorLogger
import res.LayoutIds
import res.StringIds
import res.ViewIds
import util.ActivityHelper

/**
 * Same structure as ActionDialogs, except that the title text depends on isFlagged.
 */
object FlagDialogs {

    @JvmStatic
    fun showFlagDialog(
        context: Context?,
        isFlagged: Boolean = false,
        listener: ConfirmListener? = null,
        useBottomSheet: Boolean = true,
        canceledOnTouchOutside: Boolean = false
    ): Dialog? {
        // A null context returns null without showing or logging anything.
        return context?.let { context ->
            try {
                val dialog = if (useBottomSheet) {
                    Dialogs.createBottomSheetDialog(context, LayoutIds.actionDialog)
                } else {
                    Dialogs.createCenteredDialog(context, LayoutIds.actionDialog)
                }

                // With the default false, tapping outside leaves the dialog open.
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

                // isFlagged only picks the title string. The buttons and callbacks are the same
                // either way.
                if (isFlagged) {
                    val titleText = dialog.findViewById<TextView>(ViewIds.titleText)
                    titleText?.text = context.getString(StringIds.flagSet)
                } else {
                    val titleText = dialog.findViewById<TextView>(ViewIds.titleText)
                    titleText?.text = context.getString(StringIds.flagUnset)
                }

                val positiveButton = dialog.findViewById<View>(ViewIds.positiveButton)
                // The listener is called before dismiss, so onDismiss comes after onPositive or
                // onNegative.
                positiveButton?.setOnClickListener { onFlagPositive(listener, dialog, it) }

                val negativeButton = dialog.findViewById<View>(ViewIds.negativeButton)
                negativeButton?.setOnClickListener { onFlagNegative(listener, dialog, it) }

                // Fires for every close path, including ones that never reach a button callback.
                dialog.setOnDismissListener { onFlagDismissed(listener, it) }
                dialog.show()
                dialog
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
    }

    private fun onFlagPositive(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onPositive()
        dialog.dismiss()
    }

    private fun onFlagNegative(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onNegative()
        dialog.dismiss()
    }

    private fun onFlagDismissed(listener: ConfirmListener?, dialog: DialogInterface) {
        listener?.onDismiss()
    }

    @JvmStatic
    fun showDetailedFlagDialog(
        context: Context?,
        isFlagged: Boolean = false,
        listener: ConfirmListener? = null,
        useBottomSheet: Boolean = true,
        canceledOnTouchOutside: Boolean = false
    ): Dialog? {
        return context?.let { context ->
            try {
                val dialog = if (useBottomSheet) {
                    Dialogs.createBottomSheetDialog(context, LayoutIds.detailedActionDialog)
                } else {
                    Dialogs.createCenteredDialog(context, LayoutIds.detailedActionDialog)
                }

                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

                if (isFlagged) {
                    val titleText = dialog.findViewById<TextView>(ViewIds.titleText)
                    titleText?.text = context.getString(StringIds.flagSet)
                } else {
                    val titleText = dialog.findViewById<TextView>(ViewIds.titleText)
                    titleText?.text = context.getString(StringIds.flagUnset)
                }

                val messageText = dialog.findViewById<TextView>(ViewIds.messageText)
                // The detail text is fixed and does not change with isFlagged.
                messageText?.text = context.getString(StringIds.detailFlagText)

                val positiveButton = dialog.findViewById<View>(ViewIds.positiveButton)
                positiveButton?.setOnClickListener { onDetailedFlagPositive(listener, dialog, context, it) }

                val negativeButton = dialog.findViewById<View>(ViewIds.negativeButton)
                negativeButton?.setOnClickListener { onDetailedFlagNegative(listener, dialog, it) }

                dialog.setOnDismissListener { onDetailedFlagDismissed(listener, it) }
                dialog.show()
                dialog
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
    }

    /**
     * The dialog is dismissed before finishContext, so it is not left attached to a host that is
     * finishing.
     */
    private fun onDetailedFlagPositive(listener: ConfirmListener?, dialog: Dialog, context: Context, view: View) {
        listener?.onPositive()
        dialog.dismiss()
        ActivityHelper.finishContext(context)
    }

    private fun onDetailedFlagNegative(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onNegative()
        dialog.dismiss()
    }

    private fun onDetailedFlagDismissed(listener: ConfirmListener?, dialog: DialogInterface) {
        listener?.onDismiss()
    }
}
