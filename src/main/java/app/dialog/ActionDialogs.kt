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
 * Action dialogs use the same layout whether shown as a bottom sheet or centered. Views are looked
 * up with ?., so a missing id leaves that control unwired instead of failing.
 */
object ActionDialogs {

    @JvmStatic
    fun showActionDialog(
        context: Context?,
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

                val titleText = dialog.findViewById<TextView>(ViewIds.titleText)
                titleText?.text = context.getString(StringIds.titleLabel)

                val positiveButton = dialog.findViewById<View>(ViewIds.positiveButton)
                // Every button handler calls the listener before dismissing, so onDismiss comes
                // after the button callback.
                positiveButton?.setOnClickListener { onActionPrimary(listener, dialog, it) }

                val secondaryButton = dialog.findViewById<TextView>(ViewIds.titleText)
                secondaryButton?.setOnClickListener { onActionSecondary(listener, dialog, it) }

                val tertiaryButton = dialog.findViewById<TextView>(ViewIds.negativeButton)
                tertiaryButton?.setOnClickListener { onActionTertiary(listener, dialog, it) }

                // Fires for every close path, so the listener can get onDismiss without onPositive
                // or onNegative.
                dialog.setOnDismissListener { onActionDismissed(listener, it) }
                dialog.show()
                dialog
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
    }

    private fun onActionPrimary(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onPositive()
        dialog.dismiss()
    }

    private fun onActionSecondary(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onPositive()
        dialog.dismiss()
    }

    private fun onActionTertiary(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onNegative()
        dialog.dismiss()
    }

    private fun onActionDismissed(listener: ConfirmListener?, dialog: DialogInterface) {
        listener?.onDismiss()
    }

    @JvmStatic
    fun showDetailedActionDialog(
        context: Context?,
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

                val titleText = dialog.findViewById<TextView>(ViewIds.titleText)
                titleText?.text = context.getString(StringIds.titleLabel)

                val messageText = dialog.findViewById<TextView>(ViewIds.messageText)
                messageText?.text = context.getString(StringIds.detailText)

                val positiveButton = dialog.findViewById<View>(ViewIds.positiveButton)
                positiveButton?.setOnClickListener { onDetailedPositive(listener, dialog, context, it) }

                val negativeButton = dialog.findViewById<View>(ViewIds.negativeButton)
                negativeButton?.setOnClickListener { onDetailedNegative(listener, dialog, it) }

                dialog.setOnDismissListener { onDetailedDismissed(listener, it) }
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
    private fun onDetailedPositive(listener: ConfirmListener?, dialog: Dialog, context: Context, view: View) {
        listener?.onPositive()
        dialog.dismiss()
        ActivityHelper.finishContext(context)
    }

    private fun onDetailedNegative(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onNegative()
        dialog.dismiss()
    }

    private fun onDetailedDismissed(listener: ConfirmListener?, dialog: DialogInterface) {
        listener?.onDismiss()
    }
}
