/*
 * Saves scans through the ScanHistoryManager singleton and then reads them through a freshly
 * loaded manager. Each check therefore sees what reached the database, not the manager's in-memory
 * list. Storage is reset before and after each test. The checks cover newest-first order, updating
 * a row for the same format and trimmed content, and removal.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room

import android.app.Application
import com.google.zxing.BarcodeFormat
import history.ContentType
import history.ScanHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScanHistoryManagerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun scan(raw: String, at: Long, format: BarcodeFormat = BarcodeFormat.QR_CODE, display: String = raw) =
        ScanHistory(format, ContentType.TEXT, raw, display, "").apply { timestamp = at }

    @Before
    fun fresh() = resetStorage(app)

    @After
    fun close() = resetStorage(app)

    @Test
    fun savedScansComeBackFromTheDatabaseNewestFirst() {
        val manager = ScanHistoryManager.getInstance(app)
        manager.saveRecord(scan("old", 1000))
        manager.saveRecord(scan("newest", 3000))
        manager.saveRecord(scan("middle", 2000))

        assertEquals(listOf("newest", "middle", "old"), reopenScanHistory(app).records.map { it.rawContent })
    }

    @Test
    fun sameFormatAndTrimmedContentUpdatesTheRowInsteadOfAddingOne() {
        val manager = ScanHistoryManager.getInstance(app)
        manager.saveRecord(scan("hello", 1000, display = "first"))
        // Same format and same trimmed text, so the stored QR row takes display "second" and
        // timestamp 2000.
        manager.saveRecord(scan(" hello ", 2000, display = "second"))
        // A different format makes a second row, and its timestamp of 1500 sorts it after the 2000
        // row.
        manager.saveRecord(scan("hello", 1500, BarcodeFormat.DATA_MATRIX))

        val stored = reopenScanHistory(app).records
        assertEquals(listOf(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX), stored.map { it.barcodeFormat })
        assertEquals("second", stored[0].displayContent)
        assertEquals(2000L, stored[0].timestamp)
    }

    @Test
    fun removedScansAreDeletedFromTheDatabase() {
        val manager = ScanHistoryManager.getInstance(app)
        manager.saveRecord(scan("keep", 2000))
        manager.saveRecord(scan("drop", 1000))

        val loaded = reopenScanHistory(app)
        // Removal goes through a reloaded manager, and a further reload confirms that the row is
        // gone from the database, not just from that manager's list.
        loaded.removeRecords(loaded.records.filter { it.rawContent == "drop" })

        assertEquals(listOf("keep"), reopenScanHistory(app).records.map { it.rawContent })
    }
}
