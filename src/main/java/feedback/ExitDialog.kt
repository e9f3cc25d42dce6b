package feedback

import android.app.Activity
import android.app.Dialog
import app.dialog.PromptDialogs
import app.scan2.Analytics
import callback.ConfirmListener
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback.FeedbackActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.RateUsDialog

/**
 * The "satisfied?" prompt shown when leaving the scan page: yes leads to the star rating, no to
 * the feedback page. With finishOnClose, closing the prompt without an answer leaves the app.
 */
class ExitDialog(private val activity: Activity, private val finishOnClose: Boolean) {
    private var dialog: Dialog? = null
    private var answered = false

    fun show() {
        dialog = PromptDialogs.showPromptDialog(activity, object : ConfirmListener {
            override fun onSatisfied() {
                answered = true
                Analytics.logAskRating("退出-选择well")
                RateUsDialog.show(activity, true, null)
            }

            override fun onNotSatisfied() {
                answered = true
                Analytics.logAskRating("退出-选择Not so satisfied")
                FeedbackActivity.start(activity)
            }

            override fun onRatingDismissed() {
                if (!answered && finishOnClose) {
                    activity.finish()
                }
            }
        })
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
