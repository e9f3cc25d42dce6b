package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room;

import logging.ErrorLogger;

import android.content.Context;

import history.ScanHistory;
import history.ScanHistoryDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Process-wide cache of scan history backed by the DAO. The in-memory list is kept newest first.
 * The load and every database write run in call order on one background thread, so an insert has
 * set its id before a later update or delete of the same record runs; writes are never waited on.
 */
public class ScanHistoryManager {

    private static ScanHistoryDao dao;
    private static List<ScanHistory> records = new ArrayList<>();
    private static ScanHistoryManager instance;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static Future<?> loading;

    /**
     * If getting the DAO throws, the stack trace is printed and construction continues with dao
     * unset.
     */
    private ScanHistoryManager(Context context) {
        try {
            dao = AppDatabase.getInstance(context).scanHistoryDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Until the load finishes, records is the empty list created with the class, so saveRecord,
        // removeRecords and getRecords wait for it. After that, it is the list returned by getAll.
        loading = executor.submit(ScanHistoryManager::loadRecords);
    }


    /**
     * 更新记录到后台数据库中
     *
     * @param record 要更新的扫描记录
     */
    private void updateInBackground(ScanHistory record) {
        executor.execute(() -> updateInDatabase(record));
    }


    /**
     * 插入记录到后台数据库中
     *
     * @param record 要插入的扫描记录
     */
    private void insertInBackground(ScanHistory record) {
        executor.execute(() -> insertIntoDatabase(record));
    }

    /**
     * Synchronized so that concurrent first calls build only one manager. The context given on any
     * later call is ignored.
     */
    public static synchronized ScanHistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanHistoryManager(context);
        }
        return instance;
    }

    private static int compareByTimeDescending(ScanHistory o1, ScanHistory o2) {
        // The operands are swapped, so a larger timestamp sorts first.
        return Long.compare(o2.getTimestamp(), o1.getTimestamp());
    }


    private static void insertIntoDatabase(ScanHistory record) {
        try {
            // The generated id is written back into the same object held in records before any
            // later update or delete of it runs on the same thread.
            record.setId(dao.insert(record));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static void updateInDatabase(ScanHistory record) {
        try {
            dao.update(record);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static void deleteFromDatabase(List<ScanHistory> records) {
        try {
            dao.deleteAll(records);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static void loadRecords() {
        records = dao.getAll();
    }

    private static void awaitLoad() {
        try {
            loading.get();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void sortRecords() {
        if (records == null || records.isEmpty()) {
            return;
        }

        Collections.sort(records, ScanHistoryManager::compareByTimeDescending);
    }

    public void saveRecord(ScanHistory record) {
        awaitLoad();
        ScanHistory history = null;
        // A duplicate has the same barcode format and raw content that is equal after trimming, so
        // "abc " matches "abc". The first match wins.
        for (ScanHistory existingRecord : records) {
            if (existingRecord.getBarcodeFormat() == record.getBarcodeFormat()) {
                String rawContent = existingRecord.getRawContent().trim();
                String content = record.getRawContent().trim();
                if (rawContent.equals(content)) {
                    history = existingRecord;
                    break;
                }
            }
        }

        // A duplicate keeps its row and id and only refreshes its fields, so each format and
        // content pair appears once.
        if (history != null) {
            // 更新现有记录
            history.setTimestamp(record.getTimestamp());
            history.setExtraContent(record.getExtraContent());
            history.setBarcodeFormat(record.getBarcodeFormat());
            history.setDisplayContent(record.getDisplayContent());
            history.setOtherJson(record.getOtherJson());
            updateInBackground(history);
        } else {
            // 插入新记录
            records.add(record);
            insertInBackground(record);
        }

        sortRecords();
    }

    /**
     * The parameter hides the field: this.records is the cache. Each requested id removes at most
     * one cached entry. The whole request list is always passed to the delete.
     */
    public void removeRecords(List<ScanHistory> records) {
        awaitLoad();
        if (this.records == null || this.records.isEmpty()) {
            return;
        }
        for (ScanHistory record : records) {
            for (int i = 0; i < this.records.size(); i++) {
                if (record.getId() == this.records.get(i).getId()) {
                    this.records.remove(i);
                    break;
                }
            }
        }
        executor.execute(() -> deleteFromDatabase(records));
    }

    /**
     * This is the live list, not a copy, so later saves and removals show through it.
     */
    public List<ScanHistory> getRecords() {
        awaitLoad();
        return records;
    }

}
