package app.scan2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import kotlin.math.max
import kotlin.math.min
import resids.ScanResultModel
import camera.CameraSession
import java.io.ByteArrayOutputStream

object PreviewImageUtil {

    /*
     * Compress the camera preview frame to JPEG and decode it into a bitmap
     */
    private fun toJpegBitmap(data: ByteArray, session: CameraSession): Bitmap? {
        // A closed camera gives null, and the crop and rotate steps then pass that null through.
        if (!session.isCameraOpen) {
            return null
        }
        val camera = session.cameraHolder.camera
        val parameters = camera.parameters
        val width = parameters.previewSize.width
        val height = parameters.previewSize.height

        val yuv = YuvImage(data, parameters.previewFormat, width, height, null)
        val out = ByteArrayOutputStream()
        // Quality 50 on the 0 to 100 JPEG scale; the full preview frame is compressed, with no
        // crop yet.
        yuv.compressToJpeg(Rect(0, 0, width, height), 50, out)
        val bytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /*
     * Crop the bitmap to a square of 1.25x the larger side of insetsRect, centered on it
     */
    private fun cropBitmap(src: Bitmap?, insetsRect: Rect?): Bitmap? {
        // No rect, or any exception such as a window outside the bitmap, returns the uncropped src.
        return try {
            if (src != null && insetsRect != null) {

                // Enlarge the larger side of the rect by 1/4
                val cx = insetsRect.centerX()
                val cy = insetsRect.centerY()
                val size = max(insetsRect.width(), insetsRect.height())
                // For example, a 200x100 rect gives size 200 and outerSize 250, a square reaching
                // 125 px each way from the centre.
                val outerSize = size + size / 4 // 1.25 x insets size
                // Integer division drops a pixel on odd sizes: an outerSize of 251 gives a width
                // of 250.
                var left = cx - outerSize / 2
                var top = cy - outerSize / 2
                var right = cx + outerSize / 2
                var bottom = cy + outerSize / 2

                // The final rect cannot exceed the bounds of src
                var srcWidth = src.width
                // The window is moved back inside the bitmap, not shrunk, unless outerSize is
                // larger than the bitmap itself.
                if (left < 0) {
                    right = min(outerSize, srcWidth)
                    left = 0
                } else if (right > srcWidth) {
                    left = max(srcWidth - outerSize, 0)
                    right = srcWidth
                }
                // The vertical axis gets the same treatment as the horizontal one, independently.
                var srcHeight = src.height
                if (top < 0) {
                    bottom = min(outerSize, srcHeight)
                    top = 0
                } else if (bottom > srcHeight) {
                    top = max(srcHeight - outerSize, 0)
                    bottom = srcHeight
                }

                Bitmap.createBitmap(src, left, top, right - left, bottom - top)
            } else {
                src
            }
        } catch (e: Exception) {
            src
        }
    }

    /*
     * Rotate the bitmap by the given angle and recycle the source if a new bitmap was created
     */
    private fun rotateBitmap(src: Bitmap?, rotation: Float): Bitmap? {
        if (src == null) {
            return null
        }
        val width = src.width
        val height = src.height
        val matrix = Matrix()
        matrix.setRotate(rotation)
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, false)
                .apply {
                    // createBitmap can return src itself, for example when rotating by 0, so src
                    // is recycled only when a new bitmap was made.
                    if (this != src) {
                        src.recycle()
                    }
                }
    }

    /*
     * Decode the camera preview frame to a cropped and rotated preview image
     */
    fun decodePreview(data: ByteArray, insetsRect: Rect?, cameraSession: CameraSession): Bitmap? {
        // Gives null when there is no cameraHolder, without decoding the frame.
        return cameraSession.cameraHolder?.let { holder ->
            rotateBitmap(cropBitmap(toJpegBitmap(data, cameraSession), insetsRect), holder.rotation)
        }
    }

    // 显示缩写的码格式
    fun getFormatLabel(scanResult: ScanResultModel): String {
        val format = scanResult.format().name
        // The format's name is returned whole; one with a slash, such as "EAN_13/UPC", would be
        // cut to "EAN_13", but no BarcodeFormat name has one.
        if (format.contains("/")) {
            return format.split("/").first()
        }
        return format
    }
}
