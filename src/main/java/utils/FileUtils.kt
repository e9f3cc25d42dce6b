/*
 * Saves, locates and deletes named JPEG pictures in the external cache folder.
 */
package utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * A picture kept by name in the app's external cache folder, which the app's FileProvider shares
 * (under its external_cache root, the same folder whether the provider was set up with the
 * device-protected context or not), so it can be attached to an e-mail.
 */
object FileUtils {

    /**
     * All three public methods resolve names here, so one name always means one file.
     */
    private fun cacheFile(context: Context, name: String): File =
        File(context.externalCacheDir, name)

    /** Writes over a file of the same name, as a JPEG. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap, name: String) {
        // use closes the stream even if compress throws. 90 is the JPEG quality out of 100.
        FileOutputStream(cacheFile(context, name)).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        }
    }

    /** Where the file of that name is (or would be) kept. */
    @JvmStatic
    fun getCachePath(context: Context, name: String): String = cacheFile(context, name).absolutePath

    @JvmStatic
    fun deleteCacheFile(context: Context, name: String) {
        // A missing file is not an error; the false result of delete is ignored.
        cacheFile(context, name).delete()
    }
}
