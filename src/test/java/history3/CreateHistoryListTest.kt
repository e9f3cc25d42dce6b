/*
 * Hosts the history list fragment by itself in a bare AppCompatActivity, over the real storage,
 * with created codes saved before it opens. Each test resets storage before and after, saves rows
 * with chosen timestamps and calls open to attach the fragment. It then reads the bound rows back
 * through rows, which lays the list out at a fixed size so that every row has a view holder. The
 * checks cover newest-first order, tapping a row, deleting a multi-row selection, select-all and
 * the empty view.
 */
package history3

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import history.BarcodeKind
import history.CreateHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.HistoryDatabase
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.resetStorage
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.CreateResultActivity
import model.QrContentType
import scan.ScanResult

/** The create list on the History tab, hosted on its own, over the real database. */
@RunWith(RobolectricTestRunner::class)
class CreateHistoryListTest {
    /**
     * A getter, so each test reads the application Robolectric made for that test rather than one
     * kept from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: AppCompatActivity
    private lateinit var list: HistoryFragment

    @Before
    fun fresh() = resetStorage(app)

    @After
    fun close() = resetStorage(app)

    /**
     * Every row's display content is "shown " plus its raw text, so the subtitle checks can tell
     * display content from raw content; at sets the timestamp that orders the list.
     */
    private fun save(raw: String, at: Long, kind: BarcodeKind = BarcodeKind.TEXT) =
        HistoryDatabase.getInstance(app).save(CreateHistory(kind, raw, "shown $raw", "").apply { timestamp = at })

    /**
     * This must run after the saves. commitNow attaches the fragment at once, idling the main
     * looper runs the work it posted, and removing the item animator makes later list changes
     * appear without waiting for animations.
     */
    private fun open() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        list = HistoryFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        ShadowLooper.idleMainLooper()
        list.requireView().findViewById<RecyclerView>(R.id.rvHistory).itemAnimator = null
    }

    private fun rows(): List<View> {
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rvHistory)
        // A RecyclerView binds view holders only once it is measured and laid out; at 1080 by 1920
        // the few rows these tests save all fit, so no adapter position below comes back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }

    private fun checked() = rows().map { it.findViewById<CheckBox>(R.id.cbSelect).isChecked }

    @Test
    fun createdCodesAreListedNewestFirstWithTheirKind() {
        save("old", 1000)
        save("https://new.example", 3000, BarcodeKind.WEBSITE)
        save("middle", 2000)
        open()

        // Saved at 1000, 3000 and 2000, the rows come back in the order 3000, 2000, 1000, and the
        // first row's title is the website kind's label.
        assertEquals(listOf("shown https://new.example", "shown middle", "shown old"), texts(R.id.tvSubtitle))
        assertEquals(app.getString(R.string.type_website), texts(R.id.tvTitle)[0])
        assertEquals(View.GONE, list.requireView().findViewById<View>(R.id.groupEmpty).visibility)
    }

    @Test
    fun tapOpensTheCreateResultPageFromHistory() {
        save("https://a.example", 1000, BarcodeKind.WEBSITE)
        open()

        rows()[0].performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CreateResultActivity::class.java.name, started.component!!.className)
        // Extras are gathered by value, not by key, so the check holds whatever key names the page
        // uses; the intent must carry exactly one ScanResult and exactly one Mode, and that Mode
        // must be History.
        val extras = started.extras!!.keySet().map { started.extras!!.get(it) }
        val result = extras.filterIsInstance<ScanResult>().single()
        assertEquals("https://a.example", result.rawContent)
        assertEquals(QrContentType.Website, result.format)
        assertEquals(listOf(CreateResultActivity.Mode.History), extras.filterIsInstance<CreateResultActivity.Mode>())
    }

    @Test
    fun selectedRowsAreDeletedFromListAndDatabase() {
        save("keep", 3000)
        save("drop one", 2000)
        save("drop two", 1000)
        open()

        // The long click starts selection and checks the second row; the plain click then toggles
        // the third row, so only the first row stays unchecked.
        rows()[1].performLongClick()
        rows()[2].performClick()
        assertEquals(listOf(false, true, true), checked())
        // The deletion must reach both the shown list and the database, which is read again below.
        list.deleteSelected()

        assertEquals(listOf("shown keep"), texts(R.id.tvSubtitle))
        assertEquals(listOf("keep"), HistoryDatabase.getInstance(app).all.map { it.rawContent })
    }

    @Test
    fun selectAllTogglesEveryRow() {
        save("a", 1000)
        save("b", 2000)
        open()
        list.setMode(2)

        // The first toggle checks both rows and gives a count of 2; the second toggle clears them
        // back to 0.
        list.toggleSelectAll()
        assertEquals(listOf(true, true), checked())
        assertEquals(2, list.selectedCount)
        list.toggleSelectAll()
        assertEquals(0, list.selectedCount)
    }

    @Test
    fun emptyHistoryShowsTheEmptyView() {
        open()

        assertEquals(View.VISIBLE, list.requireView().findViewById<View>(R.id.groupEmpty).visibility)
        // This only requires the list not to be visible, so GONE and INVISIBLE both pass.
        assertTrue(list.requireView().findViewById<View>(R.id.rvHistory).visibility != View.VISIBLE)
    }
}
