/*
 * Exercises the History tab (tag f2) of the real MainActivity: a ViewPager with a scan-history
 * page and a created-codes page, each over its own store. resetStorage wipes both stores before
 * and after each test. Records are saved first through ScanHistoryManager or HistoryDatabase.
 * openTab then reopens the scan store, grants the camera permission, reports free space, starts
 * the activity and clicks the middle tab. layout measures the whole window at 1080x1920 between
 * looper idles, and click and rows call it so every row has a bound view. The two pages use
 * different view ids, so contents and checks try one id and fall back to the other.
 */
package history2

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.zxing.BarcodeFormat
import history.BarcodeKind
import history.ContentType
import history.CreateHistory
import history.ScanHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.HistoryDatabase
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanHistoryManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.reopenScanHistory
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.resetStorage
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity

/** The History tab of MainActivity (page f2) over the real database. */
@RunWith(RobolectricTestRunner::class)
class HistoryTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun fresh() = resetStorage(app)

    @After
    fun close() = resetStorage(app)

    /**
     * Scan records show their raw text unchanged, so contents can compare raw texts directly.
     */
    private fun scan(raw: String, at: Long) =
        ScanHistoryManager.getInstance(app).saveRecord(ScanHistory(BarcodeFormat.QR_CODE, ContentType.TEXT, raw, raw, "").apply { timestamp = at })

    /**
     * Created codes are saved straight into HistoryDatabase, the store the created page lists.
     */
    private fun created(raw: String, at: Long) =
        HistoryDatabase.getInstance(app).save(CreateHistory(BarcodeKind.TEXT, raw, raw, "").apply { timestamp = at })

    /** Starts MainActivity and opens its History tab; the lists read what the database holds. */
    private fun openTab() {
        reopenScanHistory(app)
        // Granted so that start-up does not stop at the camera permission page.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Enough free space, or every page shows only the low-storage dialog.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.tv_mid_tab).performClick()
        layout()
        // The tab must end up added and visible, or every later lookup on it would be meaningless.
        assertTrue(tab().isAdded && !tab().isHidden)
    }

    private fun tab() = main.supportFragmentManager.findFragmentByTag("f2") as HistoryFragment

    private fun view(id: Int): View = tab().requireView().findViewById(id)

    private fun layout() {
        // Idling before the pass lets pending transactions and adapter updates land, and idling
        // after it runs anything the layout posted.
        ShadowLooper.idleMainLooper()
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
    }

    private fun click(id: Int) {
        view(id).performClick()
        layout()
    }

    /** The rows of the page on screen (0 scans, 1 created codes). */
    private fun rows(): List<View> {
        layout()
        val item = (view(R.id.view_pager) as ViewPager).currentItem
        // A FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the
        // current page's fragment is found by that tag.
        val page = tab().childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$item")!!.requireView()
        // Position 0 is the scan page with rv_history; any other position is the created page with
        // rvHistory.
        val rv = page.findViewById<RecyclerView>(if (item == 0) R.id.rv_history else R.id.rvHistory)
        // With no animator, deleted rows are gone at once, so counts after a delete are exact.
        rv.itemAnimator = null
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1600)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun contents(): List<String> = rows().map {
        (it.findViewById<TextView?>(R.id.tv_content) ?: it.findViewById<TextView>(R.id.tvSubtitle)).text.toString()
    }

    private fun checks(): List<Boolean?> = rows().map {
        val box = it.findViewById<CheckBox?>(R.id.cb_select) ?: it.findViewById<CheckBox>(R.id.cbSelect)
        // A hidden checkbox gives null, which tells rows outside select mode apart from rows that
        // are merely unchecked.
        if (box.visibility == View.VISIBLE) box.isChecked else null
    }

    @Test
    fun scanAndCreateTabsListTheirRecordsNewestFirst() {
        scan("scan old", 1000)
        scan("scan new", 2000)
        created("made old", 1000)
        created("made new", 2000)
        openTab()

        assertEquals(listOf("scan new", "scan old"), contents())
        click(R.id.create_tab)
        // Clicking the create tab moves the pager to position 1 and shows its indicator.
        assertEquals(1, (view(R.id.view_pager) as ViewPager).currentItem)
        assertEquals(View.VISIBLE, view(R.id.create_tab_indicator).visibility)
        assertEquals(listOf("made new", "made old"), contents())
        click(R.id.scan_tab)
        assertEquals(0, (view(R.id.view_pager) as ViewPager).currentItem)
    }

    @Test
    fun selectConfirmAndDeleteRemovesRowsFromListAndDatabase() {
        scan("keep", 2000)
        scan("drop", 1000)
        created("made keep", 2000)
        created("made drop", 1000)
        openTab()

        // The first press enters select mode. After a row is picked, a second press opens a
        // confirmation dialog, and its OK button deletes the selected rows.
        click(R.id.action_button)
        // In select mode a plain click checks the row.
        rows()[1].performClick()
        click(R.id.action_button)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        layout()
        assertEquals(listOf("keep"), contents())
        assertEquals(listOf("keep"), reopenScanHistory(app).records.map { it.rawContent })
        // After the delete, select mode ends and the select-all button is hidden again.
        assertEquals(View.GONE, view(R.id.select_all_button).visibility)

        click(R.id.create_tab)
        click(R.id.action_button)
        // On the created page a long click selects the row as well.
        rows()[1].performLongClick()
        click(R.id.action_button)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        layout()
        assertEquals(listOf("made keep"), contents())
        // Read straight from HistoryDatabase, which shows the created record left storage and not
        // only the list.
        assertEquals(listOf("made keep"), HistoryDatabase.getInstance(app).all.map { it.rawContent })
    }

    @Test
    fun selectAllTogglesAndBackLeavesSelectMode() {
        scan("a", 1000)
        scan("b", 2000)
        openTab()

        click(R.id.action_button)
        assertEquals(View.VISIBLE, view(R.id.select_all_button).visibility)
        // Select-all toggles: the first press checks every row and the second clears them all.
        click(R.id.select_all_button)
        assertEquals(listOf<Boolean?>(true, true), checks())
        click(R.id.select_all_button)
        assertEquals(listOf<Boolean?>(false, false), checks())

        // Back only leaves select mode; the tab stays shown and the activity does not finish.
        main.onBackPressed()
        layout()
        assertEquals(listOf<Boolean?>(null, null), checks())
        assertEquals(View.GONE, view(R.id.select_all_button).visibility)
        assertTrue(tab().isAdded && !tab().isHidden)
        assertFalse(main.isFinishing)
    }

    @Test
    fun emptyHistoryShowsTheEmptyViewAndNoAction() {
        openTab()

        // The scan page sits at position 0 and is found by its switcher tag.
        val page = tab().childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:0")!!.requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.group_empty).visibility)
        // With no records there is nothing to select, so the action button is hidden.
        assertEquals(View.GONE, view(R.id.action_button).visibility)
    }
}
