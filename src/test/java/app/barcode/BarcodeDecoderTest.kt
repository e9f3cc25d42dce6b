/*
 * Draws one QR code with ZXing's QRCodeWriter and feeds it to BarcodeDecoder both as a bitmap and
 * as raw frame bytes, dark on light and light on dark. Each test checks that the text, and for the
 * bitmap the format, come back.
 */
package app.barcode

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Codes drawn by ZXing's own writer, as bitmaps and as camera frames. */
@RunWith(RobolectricTestRunner::class)
class BarcodeDecoderTest {

    private val text = "https://example.com/scan?id=42"

    /** Luminance per pixel: 0 for a module, 255 for the ground (or the reverse when inverted). */
    private fun qrLuminance(size: Int, inverted: Boolean = false): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // Index i maps to x = i % size and y = i / size, so with size 240 byte 481 is module (1,
        // 2). The != inverted test flips which value a module gets.
        return ByteArray(size * size) { i ->
            if (matrix.get(i % size, i / size) != inverted) 0 else 255.toByte()
        }
    }

    private fun toBitmap(luminance: ByteArray, size: Int): Bitmap {
        val pixels = IntArray(size * size) { i ->
            val y = luminance[i].toInt() and 0xFF
            (0xFF shl 24) or (y shl 16) or (y shl 8) or y
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun readsAGeneratedCodeFromABitmap() {
        val result = BarcodeDecoder().decodeBitmap(toBitmap(qrLuminance(240), 240))
        assertEquals(text, result?.content())
        assertEquals(resids.BarcodeFormat.QR_CODE, result?.format())
    }

    @Test
    fun readsAGeneratedCodeFromACameraFrame() {
        val size = 240
        // An NV21 frame: the luminance plane, then half as many chroma bytes.
        val frame = qrLuminance(size) + ByteArray(size * size / 2) { 128.toByte() }
        assertEquals(text, BarcodeDecoder().decodeBytes(frame, size, size)?.content())
    }

    @Test
    fun readsALightCodeOnADarkGroundOnTheInvertedPass() {
        val size = 240
        val decoder = BarcodeDecoder()
        assertEquals(text, decoder.decodeBitmap(toBitmap(qrLuminance(size, inverted = true), size))?.content())
        // This frame is luminance only, with no chroma bytes after it.
        assertEquals(text, decoder.decodeBytes(qrLuminance(size, inverted = true), size, size)?.content())
    }
}
