/*
 * Both entry points build one share intent: ACTION_SEND for zero or one picture and
 * ACTION_SEND_MULTIPLE for more, typed as a mail message and limited to mail apps by a mailto
 * selector. The two sendEmail methods take their strings in different orders, so each caller must
 * match its signature.
 */
package common

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Opens the user's mail app on a message to the app's team: recipient, subject and text filled
 * in, pictures attached with read access granted to the mail app.
 */
object EmailSender {

    /** With at most one picture; the mail app's return comes to onActivityResult as requestCode. */
    @JvmStatic
    fun sendEmail(activity: Activity, content: String, imageUri: Uri?, email: String, subject: String, requestCode: Int) {
        // Here the picture's URI is attached as given, with no FileProvider step.
        activity.startActivityForResult(buildIntent(email, subject, content, listOfNotNull(imageUri)), requestCode)
    }

    /** File URIs among images are shared through the FileProvider of authority. */
    @JvmStatic
    fun sendEmail(activity: Activity, email: String, subject: String, content: String, authority: String, images: ArrayList<Uri>) {
        // Content URIs pass through unchanged; file URIs become content URIs under authority,
        // which must match a FileProvider the app declares.
        val uris = images.map { if (it.scheme == ContentResolver.SCHEME_FILE) FileProvider.getUriForFile(activity, authority, File(it.path!!)) else it }
        activity.startActivity(buildIntent(email, subject, content, uris))
    }

    private fun buildIntent(email: String, subject: String, content: String, images: List<Uri>): Intent {
        val intent = Intent(if (images.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, content)
        if (images.size == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, images[0])
        } else if (images.size > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(images))
        }
        // For send intents the platform copies EXTRA_STREAM into the intent's clip data, so this
        // flag grants read access to the attached pictures.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Only mail apps answer a mailto: selector, so the message is not offered to chat apps.
        intent.selector = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        return intent
    }
}
