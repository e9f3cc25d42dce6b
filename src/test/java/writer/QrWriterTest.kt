/*
 * Writes text with QrWriter.write and reads it back with BarcodeDecoder.decodeBitmap: a QR code
 * without margin, then an EAN-13 with margin, whose format is checked too.
 */
package writer

import app.barcode.BarcodeDecoder
import scan.ScanResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resids.BarcodeFormat

@RunWith(RobolectricTestRunner::class)
class QrWriterTest {

    @Test
    fun theImageReadsBackAsItsText() {
        val text = "WIFI:T:WPA;S:Café;P:secret;;"
        // As the result page asks for it: no margin.
        val options = EncodeOptions()
        options.setFormat(BarcodeFormat.QR_CODE)
        options.setUseMargin(false)
        val bitmap = QrWriter.write(ScanResult(text), options)
        assertEquals(text, BarcodeDecoder().decodeBitmap(bitmap)?.content())

        options.setFormat(BarcodeFormat.EAN_13)
        options.setUseMargin(true)
        // Weighting the first twelve digits 1,3,1,3… sums to 89, so the check digit is 1, matching
        // the last digit.
        val product = BarcodeDecoder().decodeBitmap(QrWriter.write(ScanResult("4006381333931"), options))
        assertEquals("4006381333931", product?.content())
        assertEquals(BarcodeFormat.EAN_13, product?.format())
    }
}
