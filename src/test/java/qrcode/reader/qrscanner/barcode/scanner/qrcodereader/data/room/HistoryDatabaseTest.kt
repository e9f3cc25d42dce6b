/*
 * Saves created codes through the HistoryDatabase singleton and reads them back through all, with
 * storage reset before and after each test. The checks fix three rules: rows are ordered newest
 * first by timestamp, a save with the same kind and the same trimmed raw content updates the
 * existing row, and deleted rows are gone.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room

import android.app.Application
import history.BarcodeKind
import history.CreateHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryDatabaseTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * display defaults to raw, so the ordering tests need pass only content and time.
     */
    private fun created(raw: String, at: Long, kind: BarcodeKind = BarcodeKind.TEXT, display: String = raw) =
        CreateHistory(kind, raw, display, "").apply { timestamp = at }

    @Before
    fun fresh() = resetStorage(app)

    @After
    fun close() = resetStorage(app)

    @Test
    fun savedCodesComeBackNewestFirst() {
        val db = HistoryDatabase.getInstance(app)
        db.save(created("old", 1000))
        db.save(created("newest", 3000))
        db.save(created("middle", 2000))

        assertEquals(listOf("newest", "middle", "old"), db.all.map { it.rawContent })
    }

    @Test
    fun sameKindAndTrimmedContentUpdatesTheRowInsteadOfAddingOne() {
        val db = HistoryDatabase.getInstance(app)
        db.save(created("https://a.example", 1000, BarcodeKind.WEBSITE, "first"))
        // Same kind and same content once trimmed, so this save replaces the first row's display
        // and timestamp instead of adding a row.
        db.save(created(" https://a.example ", 2000, BarcodeKind.WEBSITE, "second"))
        // The same text under another kind makes a separate row, and at 1500 it sorts after the
        // updated row at 2000.
        db.save(created("https://a.example", 1500))

        val stored = db.all
        assertEquals(listOf(BarcodeKind.WEBSITE, BarcodeKind.TEXT), stored.map { it.kind })
        assertEquals("second", stored[0].displayContent)
        assertEquals(2000L, stored[0].timestamp)
    }

    @Test
    fun deletedCodesAreGone() {
        val db = HistoryDatabase.getInstance(app)
        db.save(created("keep", 2000))
        db.save(created("drop", 1000))

        db.delete(db.all.filter { it.rawContent == "drop" })

        assertEquals(listOf("keep"), db.all.map { it.rawContent })
    }
}
