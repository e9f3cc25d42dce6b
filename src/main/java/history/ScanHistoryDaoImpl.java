/*
 * Stores ScanHistory records in the qr_scan_history table through a Room database, the same way
 * CreateHistoryDaoImpl does for created codes. Insert, delete and update adapters are built once
 * in the constructor and reused by the public methods inside DBUtil.performBlocking, which blocks
 * the caller; writes run in a transaction and getAll runs read-only. Two fields pass through
 * Converters: barcodeFormat to barcode_format and contentType to the column content_format.
 */
package history;

import com.google.zxing.BarcodeFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class ScanHistoryDaoImpl implements ScanHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<ScanHistory> __insertAdapterOfScanHistory;

  // Shared by every binder and by getAll; it keeps no state of its own.
  private final Converters converters = new Converters();

  private final EntityDeleteOrUpdateAdapter<ScanHistory> __deleteAdapterOfScanHistory;

  private final EntityDeleteOrUpdateAdapter<ScanHistory> __updateAdapterOfScanHistory;

  public ScanHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfScanHistory = new EntityInsertAdapter<ScanHistory>() {
      @Override
      protected String createQuery() {
        // An id of 0 becomes NULL through nullif so the database picks the key; OR REPLACE
        // overwrites a row whose key collides instead of failing.
        return "INSERT OR REPLACE INTO `qr_scan_history` (`id`,`timestamp`,`barcode_format`,`content_format`,`raw_content`,`display_content`,`extra_content`,`other_json_string`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final ScanHistory entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTimestamp());
        // A null format arrives here as "", so column 3 gets empty text, which getAll later reads
        // back as QR_CODE.
        final String _tmp = ScanHistoryDaoImpl.this.converters.fromBarcodeFormat(entity.getBarcodeFormat());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        // fromContentType calls name() directly, so a null content type throws
        // NullPointerException before the statement runs.
        final String _tmp_1 = ScanHistoryDaoImpl.this.converters.fromContentType(entity.getContentType());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        // Text fields left null are bound as SQL NULL, not as empty strings.
        if (entity.getRawContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getRawContent());
        }
        if (entity.getDisplayContent() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDisplayContent());
        }
        if (entity.getExtraContent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getExtraContent());
        }
        if (entity.getOtherJson() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getOtherJson());
        }
      }
    };
    this.__deleteAdapterOfScanHistory = new EntityDeleteOrUpdateAdapter<ScanHistory>() {
      @Override
      protected String createQuery() {
        // Only the id is bound; the rest of the passed entity does not affect which row is
        // deleted.
        return "DELETE FROM `qr_scan_history` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final ScanHistory entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfScanHistory = new EntityDeleteOrUpdateAdapter<ScanHistory>() {
      @Override
      protected String createQuery() {
        // Parameters 1 and 9 both take the entity id, so the key is rewritten with its own value;
        // OR ABORT makes a constraint failure stop the statement.
        return "UPDATE OR ABORT `qr_scan_history` SET `id` = ?,`timestamp` = ?,`barcode_format` = ?,`content_format` = ?,`raw_content` = ?,`display_content` = ?,`extra_content` = ?,`other_json_string` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final ScanHistory entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTimestamp());
        final String _tmp = ScanHistoryDaoImpl.this.converters.fromBarcodeFormat(entity.getBarcodeFormat());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        final String _tmp_1 = ScanHistoryDaoImpl.this.converters.fromContentType(entity.getContentType());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        if (entity.getRawContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getRawContent());
        }
        if (entity.getDisplayContent() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDisplayContent());
        }
        if (entity.getExtraContent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getExtraContent());
        }
        if (entity.getOtherJson() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getOtherJson());
        }
        // An id matching no row, such as 0 on an entity never given its insert result, updates
        // nothing.
        statement.bindLong(9, entity.getId());
      }
    };
  }

  // Empty because the Converters used here is created in a field of this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final ScanHistory scanHistory) {
    // Writable and in a transaction. The new row id is returned but not written into the entity;
    // the caller must pass it to setId before update or deleteAll can find the row.
    return DBUtil.performBlocking(__db, false, true, (__db) -> {
      return __insertAdapterOfScanHistory.insertAndReturnId(__db,
          scanHistory);
    });
  }

  @Override
  public void update(final ScanHistory scanHistory) {
    DBUtil.performBlocking(__db, false, true, (__db) -> {
    // The changed-row count from handle is dropped, so updating a missing row has no visible
    // effect.
    __updateAdapterOfScanHistory.handle(__db,scanHistory);
    return null;});
  }

  @Override
  public void deleteAll(final List<ScanHistory> scanHistories) {
    DBUtil.performBlocking(__db, false, true, (__db) -> {
    // One transaction covers every delete, so an error part way rolls back the earlier ones; an
    // empty list runs nothing.
    __deleteAdapterOfScanHistory.handleMultiple(__db,scanHistories);
    return null;});
  }

  @Override
  public List<ScanHistory> getAll() {
    // Newest first by timestamp; rows with equal timestamps come in no fixed order.
    final String _sql = "SELECT * FROM qr_scan_history ORDER BY timestamp DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Looked up by name once before the loop; a column missing from the table makes
        // getColumnIndexOrThrow throw.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfBarcodeFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "barcode_format");
        // The contentType field lives in the column content_format.
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_format");
        final int _columnIndexOfRawContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_content");
        final int _columnIndexOfDisplayContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_content");
        final int _columnIndexOfExtraContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extra_content");
        final int _columnIndexOfOtherJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "other_json_string");
        final List<ScanHistory> _result = new ArrayList<ScanHistory>();
        while (_stmt.step()) {
          final BarcodeFormat _tmpBarcodeFormat;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfBarcodeFormat)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfBarcodeFormat);
          }
          // A NULL, empty or unknown barcode_format falls back to QR_CODE; for example the ""
          // stored for a null format reads back as QR_CODE.
          _tmpBarcodeFormat = converters.toBarcodeFormat(_tmp);
          final ContentType _tmpContentType;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfContentType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfContentType);
          }
          // Unlike barcode_format there is no fallback: a NULL or unrecognised content_format
          // makes valueOf throw, which ends the whole read and loses the rows gathered so far.
          _tmpContentType = converters.toContentType(_tmp_1);
          final String _tmpRawContent;
          if (_stmt.isNull(_columnIndexOfRawContent)) {
            _tmpRawContent = null;
          } else {
            _tmpRawContent = _stmt.getText(_columnIndexOfRawContent);
          }
          final String _tmpDisplayContent;
          if (_stmt.isNull(_columnIndexOfDisplayContent)) {
            _tmpDisplayContent = null;
          } else {
            _tmpDisplayContent = _stmt.getText(_columnIndexOfDisplayContent);
          }
          final String _tmpExtraContent;
          if (_stmt.isNull(_columnIndexOfExtraContent)) {
            _tmpExtraContent = null;
          } else {
            _tmpExtraContent = _stmt.getText(_columnIndexOfExtraContent);
          }
          // The constructor stamps the current time, so the stored timestamp must be applied after
          // it, as the next lines do; otherJson is not a constructor argument and is set
          // afterwards too.
          final ScanHistory _item = new ScanHistory(_tmpBarcodeFormat,_tmpContentType,_tmpRawContent,_tmpDisplayContent,_tmpExtraContent);
          _item.setId(_stmt.getLong(_columnIndexOfId));
          _item.setTimestamp(_stmt.getLong(_columnIndexOfTimestamp));
          final String _tmpOtherJson;
          if (_stmt.isNull(_columnIndexOfOtherJson)) {
            _tmpOtherJson = null;
          } else {
            _tmpOtherJson = _stmt.getText(_columnIndexOfOtherJson);
          }
          _item.setOtherJson(_tmpOtherJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Runs even when a conversion throws, so the statement is released on every path.
        _stmt.close();
      }
    });
  }
}
