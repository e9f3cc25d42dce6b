/*
 * Builds and shows two permission-style dialogs: one with three buttons, and one with a message
 * and two buttons. Each can appear as a bottom sheet or a centered dialog from DialogFactory. Each
 * show method inflates its layout, fills the title (and message) from string resources, wires each
 * button to a private handler and installs a dismiss listener, all before show(). Button handlers
 * report to the ConfirmListener first and then dismiss, so the dismiss listener's onDismiss
 * follows the button callback. A null context, or any exception while building, yields null
 * instead of a dialog, and exceptions go to ErrorLogger.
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

object ActionDialogs {

    /**
     * Returns the shown dialog so the caller can close it later. It returns null when context is
     * null (nothing is logged) or when building throws. The defaults give a bottom sheet that
     * ignores taps outside it.
     */
    @JvmStatic
    fun showActionDialog(
        context: Context?,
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

                // Applied before show(), so the very first outside tap already follows the flag;
                // with the default false an outside tap does not close the dialog.
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

                // findViewById returns null when the layout lacks the id; the safe calls then skip
                // that view rather than throwing and losing the whole dialog.
                val titleText = dialog.findViewById<TextView>(R.id.tv_title)
                titleText?.text = context.getString(R.string.camera_permission_title)

                val positiveButton = dialog.findViewById<View>(R.id.btn_positive)
                positiveButton?.setOnClickListener { onActionPrimary(listener, dialog, it) }

                val secondaryButton = dialog.findViewById<TextView>(R.id.btn_secondary)
                secondaryButton?.setOnClickListener { onActionSecondary(listener, dialog, it) }

                val tertiaryButton = dialog.findViewById<TextView>(R.id.btn_negative)
                tertiaryButton?.setOnClickListener { onActionTertiary(listener, dialog, it) }

                // Fires for every close path, so the listener can get onDismiss without onPrimary,
                // onSecondary or onTertiary.
                dialog.setOnDismissListener { onActionDismissed(listener, it) }
                dialog.show()
                dialog
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
    }

    /**
     * The listener hears onPrimary before dismiss() runs, so a caller always sees the button
     * callback ahead of onDismiss.
     */
    private fun onActionPrimary(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onPrimary()
        dialog.dismiss()
    }

    private fun onActionSecondary(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onSecondary()
        dialog.dismiss()
    }

    private fun onActionTertiary(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onTertiary()
        dialog.dismiss()
    }

    private fun onActionDismissed(listener: ConfirmListener?, dialog: DialogInterface) {
        listener?.onDismiss()
    }

    /**
     * Same flow as showActionDialog, but it uses the detailed layout, adds a message line and has
     * only positive and negative buttons. It returns null on a null context or a thrown exception.
     */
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
                    DialogFactory.createBottomSheetDialog(context, R.layout.dialog_action_detailed)
                } else {
                    DialogFactory.createCenteredDialog(context, R.layout.dialog_action_detailed)
                }

                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

                val titleText = dialog.findViewById<TextView>(R.id.tv_title)
                titleText?.text = context.getString(R.string.camera_permission_title)

                val messageText = dialog.findViewById<TextView>(R.id.tv_message)
                messageText?.text = context.getString(R.string.camera_permission_detail)

                val positiveButton = dialog.findViewById<View>(R.id.btn_positive)
                positiveButton?.setOnClickListener { onDetailedPositive(listener, dialog, context, it) }

                val negativeButton = dialog.findViewById<View>(R.id.btn_negative)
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
     * Order matters: onPositive and dismiss() both run before the context is passed to
     * ActivityHelper.finishContext, so the listener is notified before that call.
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
