/*
 * Turns a file's EXIF orientation tag into a clockwise angle, and rotates a bitmap by such an
 * angle, so photos can be shown upright.
 */
package common

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

/**
 * A photo's EXIF turn, so a picture taken sideways can be shown upright.
 */
object BitmapUtils {

    /** Degrees clockwise (0, 90, 180 or 270); 0 for a null path, no EXIF or an unreadable file. */
    @JvmStatic
    fun getRotationDegree(path: String?): Int {
        if (path == null) return 0
        return try {
            // A missing tag reads as normal, and mirrored orientations also fall to 0, so only
            // plain turns count.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    /** A new bitmap turned clockwise by degrees; the source is left as it is. */
    @JvmStatic
    fun rotateBitmap(degrees: Int, bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // The new bitmap's size follows the turn: 400 by 300 turned 90 gives 300 by 400. Filtering
        // smooths turns that are not quarter turns.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
