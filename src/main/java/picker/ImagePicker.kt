/*
 * Starts the gallery picker for one picture; the caller's requestCode is how its onActivityResult
 * recognises the answer.
 */
package picker

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

object ImagePicker {
    /** Opens the system picture picker; the chosen picture's Uri comes back to onActivityResult. */
    @JvmStatic
    fun pickImage(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, requestCode)
    }
}
