/*
 * Drives the scan-history list fragment on its own inside a bare AppCompatActivity, over the real
 * database that resetStorage wipes before and after every test. Each test first saves records
 * through ScanHistoryManager with chosen timestamps, then calls open. open reopens the history
 * store, attaches the fragment and idles the main looper, so records must be saved before open.
 * rows lays the RecyclerView out at a fixed phone size so every adapter position has a bound view
 * holder, and texts and checked read each row's widgets from those views.
 */
package app.history.ui

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import history.ContentType
import history.ScanHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanHistoryManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.reopenScanHistory
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.resetStorage
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity
import resids.ScanResultModel

/** The scan list on the History tab, hosted on its own, over the real database. */
@RunWith(RobolectricTestRunner::class)
class ScanHistoryListTest {
    /**
     * Read through a getter, so each access returns the Application Robolectric set up for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: AppCompatActivity
    private lateinit var list: HistoryFragment

    @Before
    fun fresh() = resetStorage(app)

    @After
    fun close() = resetStorage(app)

    /**
     * The shown text is the raw text with "shown " in front, so checks on tv_content can tell the
     * shown text from the raw one. The timestamp set afterwards decides the list order.
     */
    private fun save(raw: String, at: Long, type: ContentType = ContentType.TEXT, format: BarcodeFormat = BarcodeFormat.QR_CODE) =
        ScanHistoryManager.getInstance(app).saveRecord(ScanHistory(format, type, raw, "shown $raw", "").apply { timestamp = at })

    /** The list reads the records the database holds. */
    private fun open() {
        reopenScanHistory(app)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        list = HistoryFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        // Runs the pending main-thread tasks, so work the fragment posted while attaching is done
        // before any row is read.
        ShadowLooper.idleMainLooper()
        // With no item animator, deleted rows leave the layout at once instead of lingering during
        // an animation, so row counts after a delete are exact.
        list.requireView().findViewById<RecyclerView>(R.id.rv_history).itemAnimator = null
    }

    private fun rows(): List<View> {
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rv_history)
        // Measuring and laying out by hand at 1080x1920 binds the view holders now. A position
        // with no bound holder makes the !! below throw, so all rows must fit in this height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }

    private fun checked() = rows().map { it.findViewById<CheckBox>(R.id.cb_select).isChecked }

    @Test
    fun scansAreListedNewestFirstWithTheirType() {
        // Saved out of time order (1000, 3000, 2000), so the expected 3000, 2000, 1000 order shows
        // the list sorts by timestamp, not by insertion.
        save("old", 1000)
        save("https://new.example", 3000, ContentType.URI)
        save("middle", 2000)
        open()

        assertEquals(listOf("shown https://new.example", "shown middle", "shown old"), texts(R.id.tv_content))
        // Only the newest row, the URI record, has its title checked against the URI type string.
        assertEquals(app.getString(R.string.type_uri), texts(R.id.tv_title)[0])
        assertEquals(View.GONE, list.requireView().findViewById<View>(R.id.group_empty).visibility)
    }

    @Test
    fun tapOpensTheScanResultPageFromHistory() {
        save("https://a.example", 1000, ContentType.URI, BarcodeFormat.DATA_MATRIX)
        open()

        rows()[0].performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ScanResultActivity::class.java.name, started.component!!.className)
        assertEquals(ScanResultActivity.ScanSource.History.name, started.getStringExtra("ik_scan_from"))
        // The result travels as JSON. Reading it back checks that the content survives and that
        // ZXing's DATA_MATRIX maps onto the app's own format enum.
        val model = ScanResultModel.fromJson(started.getStringExtra("ik_scan_result_json")!!)
        assertEquals("https://a.example", model.content())
        assertEquals(resids.BarcodeFormat.DATA_MATRIX, model.format())
    }

    @Test
    fun selectedRowsAreDeletedFromListAndDatabase() {
        save("keep", 3000)
        save("drop one", 2000)
        save("drop two", 1000)
        open()

        // A long click enters selection and checks the middle row. A plain click then checks the
        // last row, leaving the newest one unchecked.
        rows()[1].performLongClick()
        rows()[2].performClick()
        assertEquals(listOf(false, true, true), checked())
        list.deleteSelected()

        assertEquals(listOf("shown keep"), texts(R.id.tv_content))
        // Reopening the store reads it afresh, which shows the rows were removed from the database
        // and not only from the adapter.
        assertEquals(listOf("keep"), reopenScanHistory(app).records.map { it.rawContent })
    }
}
