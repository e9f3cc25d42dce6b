/*
 * Builds the dialog from DialogFactory's centered layout and sets its title. It then wires the
 * rating bar to enable the rate button, and the two buttons to onRate or dismiss. The rating is
 * read only when Rate is tapped, and the star count is saved to AppPrefs before the store opens or
 * the toast shows. The companion lets callers pass a nullable activity. Any exception while
 * building ends in a logged error and a null return.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import app.config.AppPrefs
import app.dialog.DialogFactory
import callback.ConfirmListener
import logging.ErrorLogger
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * Star rating dialog. Rate stays off until at least one star is chosen. Five stars open this app's
 * store page, fewer get a thank-you toast; either way the listener gets onPositive (a rating was
 * given) and the dialog closes. onDismiss follows on every close, after any onPositive.
 *
 * afterPrompt is true when the user has just answered the "satisfied?" prompt with yes: the title
 * then thanks them instead of asking again.
 */
class RateUsDialog(
    private val activity: Activity,
    private val afterPrompt: Boolean,
    private val listener: ConfirmListener? = null
) {

    /** Null when the activity is finishing or the dialog could not be built (the error is logged). */
    fun show(): Dialog? {
        // Checked before any view is built, so a finishing activity never gets a dialog window.
        if (activity.isFinishing) {
            return null
        }
        return try {
            val dialog = DialogFactory.createCenteredDialog(activity, R.layout.dialog_rate_us)
            // Both title strings are formatted with the app name as their argument.
            val title = if (afterPrompt) R.string.rate_us_title_after_prompt else R.string.rate_us_title
            dialog.findViewById<TextView>(R.id.tv_title)?.text =
                activity.getString(title, activity.getString(R.string.appName))

            val ratingBar = dialog.findViewById<RatingBar>(R.id.rating_bar)
            val rateButton = dialog.findViewById<View>(R.id.btn_positive)
            // Starts disabled because the bar may start at zero. The change listener then enables
            // it at one star or more, so a half star (0.5) keeps it off.
            setRateEnabled(rateButton, false)
            ratingBar?.setOnRatingBarChangeListener { _, rating, _ -> setRateEnabled(rateButton, rating >= 1f) }
            // toInt() truncates, so 4.5 counts as 4 stars and only a full 5.0 opens the store. A
            // missing bar gives 0, which onRate ignores.
            rateButton?.setOnClickListener { onRate(dialog, ratingBar?.rating?.toInt() ?: 0) }
            // Cancel only dismisses, so onDismiss fires without onPositive.
            dialog.findViewById<View>(R.id.btn_negative)?.setOnClickListener { dialog.dismiss() }

            // Set before show, so every dismissal of this dialog reaches onDismiss.
            dialog.setOnDismissListener { listener?.onDismiss() }
            dialog.show()
            dialog
        } catch (e: Exception) {
            ErrorLogger.log(e)
            null
        }
    }

    private fun setRateEnabled(button: View?, enabled: Boolean) {
        button?.isEnabled = enabled
        // The 0.4 alpha greys the button out while it is disabled.
        button?.alpha = if (enabled) 1f else 0.4f
    }

    private fun onRate(dialog: Dialog, stars: Int) {
        // Repeats the button's rule, so no star count below 1 is ever saved or reported.
        if (stars < 1) {
            return
        }
        AppPrefs.setRateUsStar(stars)
        if (stars == 5) {
            openStorePage()
        } else {
            Toast.makeText(activity, R.string.rate_us_thanks, Toast.LENGTH_SHORT).show()
        }
        // Called before dismiss, which is why onPositive always comes before onDismiss.
        listener?.onPositive()
        dialog.dismiss()
    }

    /** The store app when there is one, else the store's web page. */
    private fun openStorePage() {
        val id = activity.packageName
        try {
            // If no installed app handles the market scheme, startActivity throws
            // ActivityNotFoundException and the https page is tried instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
                )
            } catch (webError: ActivityNotFoundException) {
                // When neither intent has a handler, the error is logged and nothing opens; the
                // listener still gets onPositive afterwards.
                ErrorLogger.log(webError)
            }
        }
    }

    companion object RateUsLauncher {
        /** A null activity shows nothing and returns null. */
        @JvmStatic
        fun show(activity: Activity?, listener: ConfirmListener?): Dialog? {
            // Same as passing afterPrompt false, so the title asks rather than thanks.
            return show(activity, false, listener)
        }

        @JvmStatic
        fun show(activity: Activity?, afterPrompt: Boolean, listener: ConfirmListener?): Dialog? {
            // let skips construction entirely for a null activity.
            return activity?.let { RateUsDialog(it, afterPrompt, listener).show() }
        }
    }
}
