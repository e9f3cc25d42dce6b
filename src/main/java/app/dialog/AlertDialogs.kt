/*
 * Shows three AppCompat alerts built from string resources: a plain error notice, a camera error
 * tied to the activity, and a purchase-failure notice. Each one does nothing for a null context,
 * and any exception from building or showing the alert is logged and swallowed.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import logging.ErrorLogger
import util.ActivityHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object AlertDialogs {

    /**
     * The OK button has a null listener, so AlertDialog simply closes the alert and there is no
     * callback for the caller to observe.
     */
    @JvmStatic
    fun showErrorAlert(context: Context?) {
        context?.let { context ->
            try {
                AlertDialog.Builder(context)
                    .setMessage(R.string.error_message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }

    /**
     * Both the OK button and the dismiss listener pass the activity to
     * ActivityHelper.finishActivity. Closing this alert by any route therefore reaches that call,
     * and pressing OK reaches it from both handlers.
     */
    @JvmStatic
    fun showCameraErrorAlert(activity: Activity?) {
        activity?.let { activity ->
            try {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.camera_error_message)
                    .setPositiveButton(R.string.ok) { dialog, which -> onAlertPositive(activity, dialog, which) }
                    .setOnDismissListener { onAlertDismissed(activity, it) }
                    .show()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }

    private fun onAlertPositive(activity: Activity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        ActivityHelper.finishActivity(activity)
    }

    private fun onAlertDismissed(activity: Activity, dialog: DialogInterface) {
        dialog.dismiss()
        ActivityHelper.finishActivity(activity)
    }

    @JvmStatic
    fun showNeutralAlert(context: Context?) {
        context?.let { context ->
            try {
                AlertDialog.Builder(context)
                    .setTitle(R.string.purchase_failed_title)
                    .setMessage(R.string.purchase_failed_message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }
}
