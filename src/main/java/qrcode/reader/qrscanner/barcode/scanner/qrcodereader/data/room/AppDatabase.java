/*
 * Keeps one Room database named qr_database for the whole process and gives classes in this
 * package its scan-history and create-history DAOs. getInstance builds it on the first call while
 * holding the class lock. If building throws, the error is reported and null is returned, so the
 * next call tries again.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import history.CreateHistoryDao;
import history.ScanHistoryDao;

import logging.ErrorLogger;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    /** Builds the shared instance at start-up; see getInstance. */
    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            try {
                // The application context is used so the shared instance does not keep a caller's
                // activity or service alive.
                instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "qr_database")
                        .build();
            } catch (Exception e) {
                ErrorLogger.report(e);
            }
        }
        return instance;
    }

    abstract ScanHistoryDao scanHistoryDao();

    abstract CreateHistoryDao createHistoryDao();
}
