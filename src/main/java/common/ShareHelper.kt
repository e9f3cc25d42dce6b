package common

import android.app.Activity
import android.content.Intent

/** Shares text through the system share sheet. */
object ShareHelper {

    @JvmStatic
    fun share(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
