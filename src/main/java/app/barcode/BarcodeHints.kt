/*
 * Supplies the decode hints and the result conversion that BarcodeDecoder uses. The format sets
 * are grouped by kind and merged by initHints into one POSSIBLE_FORMATS hint, which limits the
 * reader to those formats. toResult turns a ZXing Result into a ScanResultModel stamped with the
 * current time.
 */
package app.barcode

import com.google.zxing.BarcodeFormat as ZxingBarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import resids.ScanResultModel
import java.util.EnumMap
import java.util.EnumSet

object BarcodeHints {
    private val productFormats: Set<ZxingBarcodeFormat> = EnumSet.of(
        ZxingBarcodeFormat.UPC_A,
        ZxingBarcodeFormat.UPC_E,
        ZxingBarcodeFormat.EAN_13,
        ZxingBarcodeFormat.EAN_8,
        ZxingBarcodeFormat.RSS_14,
        ZxingBarcodeFormat.RSS_EXPANDED
    )
    private val industrialFormats: Set<ZxingBarcodeFormat> = EnumSet.of(
        ZxingBarcodeFormat.CODE_39,
        ZxingBarcodeFormat.CODE_93,
        ZxingBarcodeFormat.CODE_128,
        ZxingBarcodeFormat.ITF,
        ZxingBarcodeFormat.CODABAR
    )
    private val qrFormats: Set<ZxingBarcodeFormat> = EnumSet.of(ZxingBarcodeFormat.QR_CODE)
    /**
     * A copy of productFormats, so adding it in initHints changes nothing, because EnumSet ignores
     * duplicates.
     */
    private val productFormatSet: Set<ZxingBarcodeFormat> = EnumSet.copyOf(productFormats)
    private val dataMatrixFormats: Set<ZxingBarcodeFormat> =
        EnumSet.of(ZxingBarcodeFormat.DATA_MATRIX)
    private val aztecFormats: Set<ZxingBarcodeFormat> = EnumSet.of(ZxingBarcodeFormat.AZTEC)
    private val pdf417Formats: Set<ZxingBarcodeFormat> = EnumSet.of(ZxingBarcodeFormat.PDF_417)

    @JvmStatic
    fun toResult(result: Result?): ScanResultModel? {
        // A null Result, which arrives when the reader is null, maps to null, and the caller then
        // retries on the inverted image.
        if (result == null) return null
        return ScanResultModel(
            System.currentTimeMillis(),
            BarcodeFormatMapper.fromZxingFormat(result.barcodeFormat),
            result.text
        )
    }

    fun initHints(): Map<DecodeHintType, Any> {
        val hints: MutableMap<DecodeHintType, Any> = EnumMap(DecodeHintType::class.java)
        val possibleFormats: MutableSet<ZxingBarcodeFormat> =
            EnumSet.noneOf(ZxingBarcodeFormat::class.java)
        possibleFormats.addAll(productFormats)
        possibleFormats.addAll(industrialFormats)
        possibleFormats.addAll(qrFormats)
        possibleFormats.addAll(productFormatSet)
        possibleFormats.addAll(dataMatrixFormats)
        possibleFormats.addAll(aztecFormats)
        possibleFormats.addAll(pdf417Formats)
        // Fifteen formats end up in the hint: six product, five industrial, QR, Data Matrix, Aztec
        // and PDF417; MAXICODE and UPC_EAN_EXTENSION are left out, so the reader does not look for
        // them.
        hints[DecodeHintType.POSSIBLE_FORMATS] = possibleFormats
        return hints
    }
}
