/*
 * Checks that BitmapDecoder finds every QR code in a picture and returns an empty list when there
 * is none. picture draws one 200-pixel QR code per text on a white 600x300 bitmap, each placed 50
 * pixels down, the first at x 50 and the second at x 350. decode runs the suspend decode call to
 * completion with default options.
 */
package decoder

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BitmapDecoderTest {

    private val width = 600
    private val height = 300

    /** A white picture with one 200 px QR code per text, side by side. */
    private fun picture(vararg texts: String): Bitmap {
        val pixels = IntArray(width * height) { Color.WHITE }
        texts.forEachIndexed { n, text ->
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
            val left = 50 + n * 300
            for (y in 0 until 200) for (x in 0 until 200) {
                // The pixel is row 50 + y, column left + x. Two codes cover columns 50-249 and
                // 350-549, so both fit inside the width of 600.
                if (matrix.get(x, y)) pixels[(50 + y) * width + left + x] = Color.BLACK
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun decode(bitmap: Bitmap) = runBlocking {
        BitmapDecoder(DecodeOptions()).decode(RuntimeEnvironment.getApplication(), bitmap)
    }

    @Test
    fun findsEveryCodeInAPicture() {
        val texts = decode(picture("first code", "second code")).map { it.content() }
        assertEquals(setOf("first code", "second code"), texts.toSet())
        // The size check, on top of the set comparison, catches a code reported twice.
        assertEquals(2, texts.size)
    }

    @Test
    fun givesAnEmptyListForAPictureWithoutCodes() {
        assertTrue(decode(picture()).isEmpty())
    }
}
