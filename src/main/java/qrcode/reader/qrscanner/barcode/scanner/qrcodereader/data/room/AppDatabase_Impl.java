/*
 * Concrete Room database for two tables, qr_scan_history and qr_create_history. createOpenHelper
 * hands the SQLite open helper a delegate for schema version 1, which creates, drops, validates
 * and opens those tables and forwards each event to the registered callbacks. The invalidation
 * tracker watches the same two tables so observers learn of writes. Each DAO is built once per
 * database on first request, using double-checked locking on a volatile field.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import history.CreateHistoryDao;
import history.CreateHistoryDaoImpl;
import history.ScanHistoryDao;
import history.ScanHistoryDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so a DAO assigned inside the synchronized block is fully visible to threads that
  // read it on the unlocked fast path.
  private volatile ScanHistoryDao scanHistoryDao;

  private volatile CreateHistoryDao createHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version these tables describe.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `qr_scan_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `barcode_format` TEXT, `content_format` TEXT, `raw_content` TEXT, `display_content` TEXT, `extra_content` TEXT, `other_json_string` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `qr_create_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `qr_kind` TEXT, `raw_content` TEXT, `display_content` TEXT, `extra_content` TEXT, `other_json_string` TEXT)");
        // Room keeps the schema identity hash in row 42 of room_master_table and compares it, on
        // later opens, with the first hash passed to RoomOpenHelper below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '299b6334b3cb8e33b13edbf996352ce2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Used on a destructive migration: both tables are dropped first, and only then are
        // callbacks told, so they see the empty database.
        db.execSQL("DROP TABLE IF EXISTS `qr_scan_history`");
        db.execSQL("DROP TABLE IF EXISTS `qr_create_history`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database and the invalidation tracker are set up before the callbacks run, so a
        // callback can already query the database and observe it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Full-text-search sync triggers are removed before a migration runs, so they cannot fire
        // while tables are being changed.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Builds the expected layout of each table and compares it with what TableInfo.read finds
        // in the file. The first mismatch returns an invalid result that quotes both layouts. In
        // each column, true marks NOT NULL, and 1 gives id its place in the primary key. The map
        // sizes, 8 here and 7 below, equal the column counts.
        final HashMap<String, TableInfo.Column> _columnsQrScanHistory = new HashMap<String, TableInfo.Column>(8);
        _columnsQrScanHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsQrScanHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsQrScanHistory.put("barcode_format", new TableInfo.Column("barcode_format", "TEXT", false, 0, null, 1));
        _columnsQrScanHistory.put("content_format", new TableInfo.Column("content_format", "TEXT", false, 0, null, 1));
        _columnsQrScanHistory.put("raw_content", new TableInfo.Column("raw_content", "TEXT", false, 0, null, 1));
        _columnsQrScanHistory.put("display_content", new TableInfo.Column("display_content", "TEXT", false, 0, null, 1));
        _columnsQrScanHistory.put("extra_content", new TableInfo.Column("extra_content", "TEXT", false, 0, null, 1));
        _columnsQrScanHistory.put("other_json_string", new TableInfo.Column("other_json_string", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrScanHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrScanHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrScanHistory = new TableInfo("qr_scan_history", _columnsQrScanHistory, _foreignKeysQrScanHistory, _indicesQrScanHistory);
        final TableInfo _existingQrScanHistory = TableInfo.read(db, "qr_scan_history");
        // Both column maps and the empty foreign-key and index sets must match exactly. For
        // example, one extra index on qr_scan_history makes the check fail.
        if (!_infoQrScanHistory.equals(_existingQrScanHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "qr_scan_history(qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanHistoryModel).\n"
                  + " Expected:\n" + _infoQrScanHistory + "\n"
                  + " Found:\n" + _existingQrScanHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsQrCreateHistory = new HashMap<String, TableInfo.Column>(7);
        _columnsQrCreateHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsQrCreateHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsQrCreateHistory.put("qr_kind", new TableInfo.Column("qr_kind", "TEXT", false, 0, null, 1));
        _columnsQrCreateHistory.put("raw_content", new TableInfo.Column("raw_content", "TEXT", false, 0, null, 1));
        _columnsQrCreateHistory.put("display_content", new TableInfo.Column("display_content", "TEXT", false, 0, null, 1));
        _columnsQrCreateHistory.put("extra_content", new TableInfo.Column("extra_content", "TEXT", false, 0, null, 1));
        _columnsQrCreateHistory.put("other_json_string", new TableInfo.Column("other_json_string", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrCreateHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrCreateHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrCreateHistory = new TableInfo("qr_create_history", _columnsQrCreateHistory, _foreignKeysQrCreateHistory, _indicesQrCreateHistory);
        final TableInfo _existingQrCreateHistory = TableInfo.read(db, "qr_create_history");
        if (!_infoQrCreateHistory.equals(_existingQrCreateHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "qr_create_history(qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.CreateHistoryModel).\n"
                  + " Expected:\n" + _infoQrCreateHistory + "\n"
                  + " Found:\n" + _existingQrCreateHistory);
        }
        // Reached only when both tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "299b6334b3cb8e33b13edbf996352ce2", "9f136ecee0a3137a8a64cf8e1cc63624");
    // The file name comes from config.name, set by the builder in AppDatabase, and the file is
    // opened through whichever helper factory the configuration holds.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // The false flag agrees with the empty foreign-key sets declared for both tables. Every table
    // listed here is emptied.
    super.performClear(false, "qr_scan_history", "qr_create_history");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the two named tables are tracked. Their names
    // must match the ones created above.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "qr_scan_history","qr_create_history");
  }

  @Override
  ScanHistoryDao scanHistoryDao() {
    // Fast path with no lock once the DAO exists.
    if (scanHistoryDao != null) {
      return scanHistoryDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both saw null at the fast path still
        // build only one DAO.
        if(scanHistoryDao == null) {
          scanHistoryDao = new ScanHistoryDaoImpl(this);
        }
        return scanHistoryDao;
      }
    }
  }

  @Override
  CreateHistoryDao createHistoryDao() {
    if (createHistoryDao != null) {
      return createHistoryDao;
    } else {
      synchronized(this) {
        if(createHistoryDao == null) {
          createHistoryDao = new CreateHistoryDaoImpl(this);
        }
        return createHistoryDao;
      }
    }
  }
}
