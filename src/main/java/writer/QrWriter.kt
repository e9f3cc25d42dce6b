/*
 * Turns a ScanResult's encoded text into a black-and-white bitmap with ZXing's MultiFormatWriter.
 */
package writer

import android.graphics.Bitmap
import android.graphics.Color
import app.barcode.BarcodeFormatMapper
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import scan.ScanResult
import java.util.EnumMap

object QrWriter {
    /** Requested width and height in pixels; a code that needs more is drawn larger. */
    private const val SIZE = 512

    /**
     * Draws the content black on white in the options' format. Formats ZXing cannot write, such as
     * RSS_14 or MAXICODE, throw IllegalArgumentException.
     */
    @JvmStatic
    fun write(result: ScanResult, options: EncodeOptions): Bitmap {
        val hints: MutableMap<EncodeHintType, Any> = EnumMap(EncodeHintType::class.java)
        // UTF-8 makes text beyond ASCII go in as UTF-8 bytes.
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        // With the margin kept, no hint is sent and the writer's default margin applies.
        if (!options.isUseMargin) {
            hints[EncodeHintType.MARGIN] = 0
        }
        val matrix = MultiFormatWriter().encode(
            result.encode(),
            BarcodeFormatMapper.toZxingFormat(options.format),
            SIZE,
            SIZE,
            hints
        )
        // The matrix can be larger than SIZE, so the bitmap takes the matrix's size.
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // Pixels are stored row by row: in a 512-wide matrix, module (3, 2) lands at 2 *
                // 512 + 3 = 1027.
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
