/*
 * Sorts BarcodeFormat values into linear barcodes and everything else.
 */
package barcode

import resids.BarcodeFormat

object BarcodeFormats {

    /**
     * True for the one-dimensional (linear) formats; the 2D ones (QR, Data Matrix, Aztec, PDF417,
     * MaxiCode) are not barcodes in this sense.
     */
    @JvmStatic
    fun isBarcode(format: BarcodeFormat?): Boolean {
        // A null format, and any value not in the list, falls to else and counts as not a barcode.
        return when (format) {
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.UPC_EAN_EXTENSION -> true
            else -> false
        }
    }
}
