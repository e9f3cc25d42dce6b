/*
 * Shows a bottom-sheet prompt whose two buttons map to onSatisfied and onNotSatisfied on the
 * ConfirmListener, and each close sends onRatingDismissed from the dismiss listener. A null
 * activity returns null without logging, and a setup exception is logged and returns null.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import callback.ConfirmListener
import logging.ErrorLogger
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object PromptDialogs {

    @JvmStatic
    fun showPromptDialog(activity: Activity?, listener: ConfirmListener? = null): Dialog? {
        return activity?.let { activity ->
            try {
                val dialog = DialogFactory.createBottomSheetDialog(activity, R.layout.dialog_prompt)

                // These lookups use no safe calls, so a missing button id throws, and the catch
                // turns that into a logged null result.
                dialog.findViewById<View>(R.id.btn_positive).setOnClickListener { onPromptPositive(listener, dialog, it) }
                dialog.findViewById<View>(R.id.btn_negative).setOnClickListener { onPromptNegative(listener, dialog, it) }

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
        listener?.onSatisfied()
        dialog.dismiss()
    }

    private fun onPromptNegative(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onNotSatisfied()
        dialog.dismiss()
    }

    private fun onPromptDismissed(listener: ConfirmListener?, dialog: DialogInterface) {
        listener?.onRatingDismissed()
    }
}
