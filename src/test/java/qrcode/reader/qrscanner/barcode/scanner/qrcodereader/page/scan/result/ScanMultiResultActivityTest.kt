/*
 * Checks that ScanMultiResultActivity saves every result it is launched with to the scan history
 * as soon as it is created, and that tapping a row opens the single-result page for that row's
 * code. Storage is reset before and after each test, so history starts empty and no records carry
 * into other tests.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result

import android.app.Activity
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.reopenScanHistory
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.resetStorage
import resids.BarcodeFormat
import resids.ScanResultModel

@RunWith(RobolectricTestRunner::class)
class ScanMultiResultActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        resetStorage(app)
    }

    @After
    fun close() = resetStorage(app)

    @Test
    fun everyResultIsSavedAndATapOpensItsResultPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launch only starts the page through the host; the page itself is then built from the
        // host's recorded intent.
        ScanMultiResultActivity.launch(host, arrayListOf(
            ScanResultModel(1, BarcodeFormat.QR_CODE, "https://example.com/a"),
            ScanResultModel(2, BarcodeFormat.EAN_13, "5901234123457")
        ))
        val page = Robolectric.buildActivity(ScanMultiResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // History is checked before any tap, so the saving happens while the page is created, not
        // when a row is tapped.
        assertEquals(setOf("https://example.com/a", "5901234123457"), reopenScanHistory(app).records.map { it.rawContent }.toSet())
        // A later launch with other results leaves this page's taps on its own rows.
        ScanMultiResultActivity.launch(host, arrayListOf(ScanResultModel(3, BarcodeFormat.QR_CODE, "other")))

        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates row holders only once it is laid out, so the list is measured and
        // given a 1000 by 1000 box first. Without this, findViewHolderForAdapterPosition returns
        // null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Position 1 is the second result, the EAN-13 code, whose text shows as the row subtitle.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("5901234123457", row.findViewById<TextView>(R.id.itemSubtitle).text.toString())
        row.performClick()
        val started = shadowOf(page).nextStartedActivity
        assertEquals(ScanResultActivity::class.java.name, started.component!!.className)
        assertEquals("Album", started.getStringExtra("ik_scan_from"))
        assertEquals("5901234123457", ScanResultModel.fromJson(started.getStringExtra("ik_scan_result_json")!!).content())
    }
}
