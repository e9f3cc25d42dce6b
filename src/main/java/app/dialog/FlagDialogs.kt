/*
 * Shows a flag-status dialog in a short form and a detailed form, reusing the action layouts, as a
 * bottom sheet or a centered dialog. isFlagged only picks the title string and leaves the buttons
 * unchanged. Each button reports to the ConfirmListener first and then dismisses, after which the
 * dismiss listener sends onDismiss. A null context returns null silently, and any exception while
 * building is logged and also returns null.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import callback.ConfirmListener
import logging.ErrorLogger
import util.ActivityHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object FlagDialogs {

    /**
     * isFlagged sits second, before the listener. For example, showFlagDialog(ctx, true) shows the
     * flag_set title in a bottom sheet with no listener, while the defaults give the flag_unset
     * title.
     */
    @JvmStatic
    fun showFlagDialog(
        context: Context?,
        isFlagged: Boolean = false,
        listener: ConfirmListener? = null,
        useBottomSheet: Boolean = true,
        canceledOnTouchOutside: Boolean = false
    ): Dialog? {
        return context?.let { context ->
            try {
                val dialog = if (useBottomSheet) {
                    DialogFactory.createBottomSheetDialog(context, R.layout.dialog_action)
                } else {
                    DialogFactory.createCenteredDialog(context, R.layout.dialog_action)
                }

                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

                // Both branches look up the same tv_title view, and only the string differs:
                // isFlagged = true gives R.string.flag_set, false gives R.string.flag_unset.
                if (isFlagged) {
                    val titleText = dialog.findViewById<TextView>(R.id.tv_title)
                    titleText?.text = context.getString(R.string.flag_set)
                } else {
                    val titleText = dialog.findViewById<TextView>(R.id.tv_title)
                    titleText?.text = context.getString(R.string.flag_unset)
                }

                val positiveButton = dialog.findViewById<View>(R.id.btn_positive)
                positiveButton?.setOnClickListener { onFlagPositive(listener, dialog, it) }

                val negativeButton = dialog.findViewById<View>(R.id.btn_negative)
                negativeButton?.setOnClickListener { onFlagNegative(listener, dialog, it) }

                // Closing by any route other than the two buttons still reaches the listener, but
                // only as onDismiss with no onPositive or onNegative before it.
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

    /**
     * Detailed variant: it keeps the same title choice and adds the flag_detail message below it.
     * Its positive button also hands the context to ActivityHelper.finishContext.
     */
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
                    DialogFactory.createBottomSheetDialog(context, R.layout.dialog_action_detailed)
                } else {
                    DialogFactory.createCenteredDialog(context, R.layout.dialog_action_detailed)
                }

                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

                if (isFlagged) {
                    val titleText = dialog.findViewById<TextView>(R.id.tv_title)
                    titleText?.text = context.getString(R.string.flag_set)
                } else {
                    val titleText = dialog.findViewById<TextView>(R.id.tv_title)
                    titleText?.text = context.getString(R.string.flag_unset)
                }

                val messageText = dialog.findViewById<TextView>(R.id.tv_message)
                messageText?.text = context.getString(R.string.flag_detail)

                val positiveButton = dialog.findViewById<View>(R.id.btn_positive)
                positiveButton?.setOnClickListener { onDetailedFlagPositive(listener, dialog, context, it) }

                val negativeButton = dialog.findViewById<View>(R.id.btn_negative)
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
     * onPositive and dismiss() both run before finishContext, so the listener is notified ahead of
     * that call rather than after it.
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
