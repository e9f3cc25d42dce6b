/*
 * Builds and shows a one-layout action dialog, either as a full-height bottom sheet or as a
 * centred window from DialogFactory, and routes its two buttons to a ConfirmListener. It returns
 * the shown dialog, or null when there is no activity or when setup throws.
 */
package app.dialog

import callback.ConfirmListener

import logging.ErrorLogger

import android.app.Activity
import android.app.Dialog
import android.view.View
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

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
                DialogFactory.createBottomSheetDialog(activity, R.layout.dialog_action_simple)
            } else {
                DialogFactory.createCenteredDialog(activity, R.layout.dialog_action_simple)
            }

            // Each button calls its callback before dismissing, and the dismiss listener then
            // calls onDismiss, so a tap on OK yields onPrimary followed by onDismiss.
            dialog.findViewById<View?>(R.id.btn_ok)
                ?.setOnClickListener {
                    listener?.onPrimary()
                    dialog.dismiss()
                }

            dialog.findViewById<View?>(R.id.btn_secondary)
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
