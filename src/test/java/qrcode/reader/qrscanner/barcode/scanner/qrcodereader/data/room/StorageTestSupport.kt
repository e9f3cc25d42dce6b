/*
 * Clears storage between tests: the shared AppDatabase is closed before its file is deleted, and
 * the static instances are cleared so the next getInstance builds anew.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room

import android.content.Context

/** Closes the shared database and forgets the singletons, which outlive each test's app. */
fun resetStorage(context: Context) {
    AppDatabase.getInstance(context)?.close()
    for (holder in listOf(AppDatabase::class.java, ScanHistoryManager::class.java, HistoryDatabase::class.java)) {
        // Each listed class must have a static field named instance, or getDeclaredField throws
        // NoSuchFieldException.
        holder.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
    context.deleteDatabase("qr_database")
}

/** A new manager loads from the database after the earlier writes, which run in order before it. */
fun reopenScanHistory(context: Context): ScanHistoryManager {
    ScanHistoryManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return ScanHistoryManager.getInstance(context)
}
