/*
 * Translates between the app's resids.BarcodeFormat and ZXing's BarcodeFormat in both directions,
 * each constant to its same-named counterpart. BarcodeHints.toResult uses fromZxingFormat to label
 * every decoded result. Both when expressions list the same seventeen formats, and any other value
 * falls back to QR_CODE, so a round trip is exact only for those seventeen.
 */
package app.barcode

import com.google.zxing.BarcodeFormat as ZxingBarcodeFormat
import resids.BarcodeFormat

object BarcodeFormatMapper {
    @JvmStatic
    fun toZxingFormat(format: BarcodeFormat): ZxingBarcodeFormat {
        // An app format outside the seventeen listed becomes ZXing QR_CODE instead of failing, so
        // such a value silently turns into a QR request.
        return when (format) {
            BarcodeFormat.AZTEC -> ZxingBarcodeFormat.AZTEC
            BarcodeFormat.CODABAR -> ZxingBarcodeFormat.CODABAR
            BarcodeFormat.CODE_39 -> ZxingBarcodeFormat.CODE_39
            BarcodeFormat.CODE_93 -> ZxingBarcodeFormat.CODE_93
            BarcodeFormat.CODE_128 -> ZxingBarcodeFormat.CODE_128
            BarcodeFormat.DATA_MATRIX -> ZxingBarcodeFormat.DATA_MATRIX
            BarcodeFormat.EAN_8 -> ZxingBarcodeFormat.EAN_8
            BarcodeFormat.EAN_13 -> ZxingBarcodeFormat.EAN_13
            BarcodeFormat.ITF -> ZxingBarcodeFormat.ITF
            BarcodeFormat.MAXICODE -> ZxingBarcodeFormat.MAXICODE
            BarcodeFormat.PDF_417 -> ZxingBarcodeFormat.PDF_417
            BarcodeFormat.QR_CODE -> ZxingBarcodeFormat.QR_CODE
            BarcodeFormat.RSS_14 -> ZxingBarcodeFormat.RSS_14
            BarcodeFormat.RSS_EXPANDED -> ZxingBarcodeFormat.RSS_EXPANDED
            BarcodeFormat.UPC_A -> ZxingBarcodeFormat.UPC_A
            BarcodeFormat.UPC_E -> ZxingBarcodeFormat.UPC_E
            BarcodeFormat.UPC_EAN_EXTENSION -> ZxingBarcodeFormat.UPC_EAN_EXTENSION
            else -> ZxingBarcodeFormat.QR_CODE
        }
    }

    @JvmStatic
    fun fromZxingFormat(format: ZxingBarcodeFormat): BarcodeFormat {
        // The same fallback applies here: an unlisted ZXing value is reported as QR_CODE rather
        // than raising an error.
        return when (format) {
            ZxingBarcodeFormat.AZTEC -> BarcodeFormat.AZTEC
            ZxingBarcodeFormat.CODABAR -> BarcodeFormat.CODABAR
            ZxingBarcodeFormat.CODE_39 -> BarcodeFormat.CODE_39
            ZxingBarcodeFormat.CODE_93 -> BarcodeFormat.CODE_93
            ZxingBarcodeFormat.CODE_128 -> BarcodeFormat.CODE_128
            ZxingBarcodeFormat.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
            ZxingBarcodeFormat.EAN_8 -> BarcodeFormat.EAN_8
            ZxingBarcodeFormat.EAN_13 -> BarcodeFormat.EAN_13
            ZxingBarcodeFormat.ITF -> BarcodeFormat.ITF
            ZxingBarcodeFormat.MAXICODE -> BarcodeFormat.MAXICODE
            ZxingBarcodeFormat.PDF_417 -> BarcodeFormat.PDF_417
            ZxingBarcodeFormat.QR_CODE -> BarcodeFormat.QR_CODE
            ZxingBarcodeFormat.RSS_14 -> BarcodeFormat.RSS_14
            ZxingBarcodeFormat.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
            ZxingBarcodeFormat.UPC_A -> BarcodeFormat.UPC_A
            ZxingBarcodeFormat.UPC_E -> BarcodeFormat.UPC_E
            ZxingBarcodeFormat.UPC_EAN_EXTENSION -> BarcodeFormat.UPC_EAN_EXTENSION
            else -> BarcodeFormat.QR_CODE
        }
    }
}
