package helper

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * The help behind the social create forms' help button: where to find the profile link or ID to
 * type in.
 */
object HelpGuide {

    @JvmStatic
    fun showFacebook(activity: Activity) = show(activity, R.string.help_facebook)

    @JvmStatic
    fun showInstagram(activity: Activity) = show(activity, R.string.help_instagram)

    @JvmStatic
    fun showTwitter(activity: Activity) = show(activity, R.string.help_twitter)

    @JvmStatic
    fun showYoutube(activity: Activity) = show(activity, R.string.help_youtube)

    private fun show(activity: Activity, messageId: Int) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.help_title)
            .setMessage(messageId)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
