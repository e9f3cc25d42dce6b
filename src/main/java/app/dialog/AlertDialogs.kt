package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import logging.ErrorLogger
import res.StringIds
import util.ActivityHelper

/**
 * Every method here logs any exception instead of throwing, and a null context or activity does
 * nothing. Nothing is returned to the caller.
 */
object AlertDialogs {

    @JvmStatic
    fun showErrorAlert(context: Context?) {
        context?.let { context ->
            try {
                AlertDialog.Builder(context)
                    .g(StringIds.errorMessage)
                    .l(StringIds.ok, null)
                    .q()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }

    @JvmStatic
    fun showAlert(activity: Activity?) {
        activity?.let { activity ->
            try {
                AlertDialog.Builder(activity)
                    .g(StringIds.alertMessage)
                    .l(StringIds.ok) { dialog, which -> onAlertPositive(activity, dialog, which) }
                    .j { onAlertDismissed(activity, it) }
                    .q()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }

    /**
     * Dismisses, then finishes the activity, so confirming this alert always ends the activity.
     */
    private fun onAlertPositive(activity: Activity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        ActivityHelper.finishActivity(activity)
    }

    /**
     * Does the same as onAlertPositive, so both handlers end the activity.
     */
    private fun onAlertDismissed(activity: Activity, dialog: DialogInterface) {
        dialog.dismiss()
        ActivityHelper.finishActivity(activity)
    }

    @JvmStatic
    fun showNeutralAlert(context: Context?) {
        context?.let { context ->
            try {
                AlertDialog.Builder(context)
                    .o(StringIds.neutralTitle)
                    .g(StringIds.neutralMessage)
                    .l(StringIds.ok, null)
                    .q()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }
}
