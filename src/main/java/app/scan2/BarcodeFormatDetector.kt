/*
 * Picks a format by content length alone: 8, 13, 12 or 6 characters map to EAN or UPC types, and
 * any other length maps to CODE_128.
 */
package app.scan2

import resids.BarcodeFormat

object BarcodeFormatDetector {
    fun getBarcodeFormat(content: String): BarcodeFormat {
        return when (content.length) {
            8 -> BarcodeFormat.EAN_8
            13 -> BarcodeFormat.EAN_13
            12 -> BarcodeFormat.UPC_A
            6 -> BarcodeFormat.UPC_E
            else -> BarcodeFormat.CODE_128
        }
    }
}
