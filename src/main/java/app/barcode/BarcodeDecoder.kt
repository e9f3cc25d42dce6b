/*
 * Decodes barcodes from YUV camera frames or from Bitmaps with one ZXing MultiFormatReader,
 * configured once with the BarcodeHints format list. Each decode tries the image as given and,
 * only if that gives no result, its inverted luminance, so light-on-dark codes can still be read.
 * Results are converted to ScanResultModel by BarcodeHints.toResult. The reader is a single
 * mutable field shared by every call and is reset after failed attempts.
 */
package app.barcode

import android.graphics.Bitmap
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import resids.ScanResultModel

class BarcodeDecoder {
    private var reader: MultiFormatReader? = null
    private val tag: String = "ZXingHelper"

    init {
        this.reader = MultiFormatReader()
        reader!!.setHints(BarcodeHints.initHints())
    }

    fun decodeBytes(
        data: ByteArray,
        width: Int,
        height: Int
    ): ScanResultModel? {
        // Only the first width*height bytes, the Y plane, are read as luminance; the crop spans
        // the whole frame and false means no horizontal mirroring.
        val source =
            PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)

        var result: ScanResultModel? = null
        try {
            result = BarcodeHints.toResult(
                reader?.decodeWithState(
                    BinaryBitmap(
                        HybridBinarizer(
                            source
                        )
                    )
                )
            )
        } catch (e: Throwable) {
            // decodeWithState throws when nothing is found; here the reader is reset only on that
            // failure path, not after a success.
            reader?.reset()
        }

        // retry on the inverted image
        if (result == null) {
            try {
                result = BarcodeHints.toResult(
                    reader?.decodeWithState(
                        BinaryBitmap(
                            HybridBinarizer(
                                source.invert()
                            )
                        )
                    )
                )
            } catch (e: Throwable) {
                reader?.reset()
            }

        }
        // Null when both attempts threw or the reader was null.
        return result
    }

    fun decodeBitmap(bitmap: Bitmap): ScanResultModel? {
        val width = bitmap.width
        val height = bitmap.height
        // Pixels come out as ARGB ints with stride equal to width, so a 100x50 bitmap fills 5000
        // ints.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source: LuminanceSource = RGBLuminanceSource(width, height, pixels)

        var result: ScanResultModel? = null
        try {
            result = BarcodeHints.toResult(
                reader?.decodeWithState(
                    BinaryBitmap(
                        HybridBinarizer(
                            source
                        )
                    )
                )
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Unlike decodeBytes, the reset runs after the first attempt whether it succeeded or
        // threw.
        reader?.reset()

        // retry on the inverted image
        if (result == null) {
            try {
                result = BarcodeHints.toResult(
                    reader?.decodeWithState(
                        BinaryBitmap(
                            HybridBinarizer(
                                source.invert()
                            )
                        )
                    )

                )
            } catch (e: Throwable) {
                e.printStackTrace()

            }

            reader?.reset()
        }
        return result
    }
}
