package decoder

import app.barcode.BarcodeHints
import com.google.zxing.DecodeHintType

/**
 * What BitmapDecoder looks for: by default the same formats as the camera's BarcodeDecoder.
 */
class DecodeOptions {
    val hints: Map<DecodeHintType, Any> = BarcodeHints.initHints()
}
