package image

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * The scan's picture of a code, kept as a JPEG in the app's cache under the name given (the
 * scan page names it after the code's format) for the result page to show.
 */
object ImageSaver {

    /** Writes over a file of the same name. Runs off the main thread. */
    fun save(context: Context, bitmap: Bitmap, name: String) {
        FileOutputStream(File(context.cacheDir, name)).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
    }

    /** The saved file's path, or null when none was saved under that name. */
    fun getFilePath(context: Context, name: String): String? {
        val file = File(context.cacheDir, name)
        return if (file.exists()) file.absolutePath else null
    }
}
