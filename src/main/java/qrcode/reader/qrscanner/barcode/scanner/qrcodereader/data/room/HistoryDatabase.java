/*
 * Wraps the create-history DAO behind a lazily built singleton; every public call is queued on one
 * worker thread and the caller blocks until it ends. Failures are logged and turned into a null
 * result, which getAll maps to an empty list.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room;

import android.content.Context;

import history.CreateHistory;
import history.CreateHistoryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.ErrorLogger;

/**
 * Create history over the shared AppDatabase. Room refuses queries on the main thread, where the
 * history list calls in, so each call runs on one background thread, in call order, and waits.
 */
public final class HistoryDatabase {

    /**
     * Built on the first getInstance; later calls ignore their context.
     */
    private static HistoryDatabase instance;

    /**
     * One thread keeps save's read-then-write from interleaving with another call. A task must
     * never call run itself, since the only thread would then wait on itself.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CreateHistoryDao dao;

    private HistoryDatabase(Context context) {
        dao = AppDatabase.getInstance(context).createHistoryDao();
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDatabase(context);
        }
        return instance;
    }

    /** Newest first; empty if the read fails. */
    public List<CreateHistory> getAll() {
        List<CreateHistory> all = run(dao::getAll);
        return all != null ? all : new ArrayList<>();
    }

    /**
     * A row with the same kind and the same trimmed raw content is updated in place (it keeps its
     * id and takes the new fields and timestamp); otherwise a row is inserted. Either way the
     * record's id is then the row's.
     */
    public void save(CreateHistory record) {
        run(() -> {
            String content = trim(record.getRawContent());
            for (CreateHistory existing : dao.getAll()) {
                // Example: with the same kind, raw content "  hello " against a stored "hello"
                // updates the old row instead of adding a second.
                if (existing.getKind() == record.getKind() && content.equals(trim(existing.getRawContent()))) {
                    record.setId(existing.getId());
                    dao.update(record);
                    return null;
                }
            }
            record.setId(dao.insert(record));
            return null;
        });
    }

    public void delete(List<CreateHistory> records) {
        run(() -> {
            dao.deleteAll(records);
            return null;
        });
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private <T> T run(Callable<T> task) {
        try {
            // get() blocks the calling thread until the worker finishes, so a long query holds up
            // the caller, including the main thread.
            return executor.submit(task).get();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
