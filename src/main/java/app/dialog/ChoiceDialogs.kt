/*
 * Shows a three-button choice dialog, centered by default or as a bottom sheet, and maps each
 * button onto a ConfirmListener callback before dismissing. A null activity returns null without
 * logging, and an exception during setup is logged and also returns null. No dismiss listener is
 * set, so a close that bypasses the buttons sends nothing to the listener.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import callback.ConfirmListener
import logging.ErrorLogger
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object ChoiceDialogs {

    /**
     * Unlike the other dialog helpers, this one never calls setCanceledOnTouchOutside, so outside
     * taps behave however DialogFactory left the dialog.
     */
    @JvmStatic
    fun showChoiceDialog(
        activity: Activity?,
        listener: ConfirmListener? = null,
        useBottomSheet: Boolean = false
    ): Dialog? {
        return activity?.let { activity ->
            try {
                val dialog = if (useBottomSheet) {
                    DialogFactory.createBottomSheetDialog(activity, R.layout.dialog_choice)
                } else {
                    DialogFactory.createCenteredDialog(activity, R.layout.dialog_choice)
                }

                // Safe calls skip any button id that is absent from the layout instead of failing
                // the whole dialog.
                val firstButton = dialog.findViewById<View>(R.id.btn_positive)
                firstButton?.setOnClickListener { onChoiceFirst(listener, dialog, it) }

                val secondButton = dialog.findViewById<TextView>(R.id.btn_secondary)
                secondButton?.setOnClickListener { onChoiceSecond(listener, dialog, it) }

                val thirdButton = dialog.findViewById<TextView>(R.id.btn_negative)
                thirdButton?.setOnClickListener { onChoiceThird(listener, dialog, it) }

                dialog.show()
                dialog
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
    }

    private fun onChoiceFirst(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onPositive()
        dialog.dismiss()
    }

    private fun onChoiceSecond(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onPositive()
        dialog.dismiss()
    }

    private fun onChoiceThird(listener: ConfirmListener?, dialog: Dialog, view: View) {
        listener?.onNegative()
        dialog.dismiss()
    }
}
