/*
 * Hands the policy URL to whichever app handles ACTION_VIEW; the URL is read when open runs, so
 * the App must have set it first.
 */
package policy

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens the privacy policy (PolicyConfig.privacyPolicyUrl, set by the App) in the browser. title,
 * color and email are the page's title, theme colour and contact address, which the browser page
 * does not take.
 */
object PolicyPage {

    @JvmStatic
    fun open(activity: Activity, title: String, color: Int, email: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PolicyConfig.privacyPolicyUrl)))
    }
}
