package history;

import com.google.zxing.BarcodeFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t1.e_2;
import t1.f_2;
import t1.u_2;

import z1.k_2;

/**
 * Maps ScanHistory to qr_scan_history. Bind indices in each adapter follow the column order of its
 * SQL string, so a column added or moved must change in both places together.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class ScanHistoryDaoImpl implements ScanHistoryDao {
  private final u_2 __db;

  private final f_2<ScanHistory> __insertAdapterOfScanHistory;

  private final Converters converters = new Converters();

  private final e_2<ScanHistory> __deleteAdapterOfScanHistory;

  private final e_2<ScanHistory> __updateAdapterOfScanHistory;

  public ScanHistoryDaoImpl(final u_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfScanHistory = new f_2<ScanHistory>() {
      @Override
      protected String b() {
        // nullif turns an id of 0, the id of an entity never read from the table, into NULL so no
        // row is written with id 0. A nonzero id replaces the row it conflicts with instead of
        // failing.
        return "INSERT OR REPLACE INTO `qr_scan_history` (`id`,`timestamp`,`barcode_format`,`content_format`,`raw_content`,`display_content`,`extra_content`,`other_json_string`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void a(final C1.e_2 statement,
          final ScanHistory entity) {
        statement.b(1, entity.getId());
        statement.b(2, entity.getTimestamp());
        // A null format never reaches the NULL branch, because the converter returns "" for it.
        // That empty text is read back as QR_CODE.
        final String _tmp = ScanHistoryDaoImpl.this.converters.fromBarcodeFormat(entity.getBarcodeFormat());
        if (_tmp == null) {
          statement.d(3);
        } else {
          statement.p(3, _tmp);
        }
        // fromContentType dereferences the type, so getContentType() must not be null here. The
        // null branch below only covers a null string returned by the converter.
        final String _tmp_1 = ScanHistoryDaoImpl.this.converters.fromContentType(entity.getContentType());
        if (_tmp_1 == null) {
          statement.d(4);
        } else {
          statement.p(4, _tmp_1);
        }
        if (entity.getRawContent() == null) {
          statement.d(5);
        } else {
          statement.p(5, entity.getRawContent());
        }
        if (entity.getDisplayContent() == null) {
          statement.d(6);
        } else {
          statement.p(6, entity.getDisplayContent());
        }
        if (entity.getExtraContent() == null) {
          statement.d(7);
        } else {
          statement.p(7, entity.getExtraContent());
        }
        if (entity.getOtherJson() == null) {
          statement.d(8);
        } else {
          statement.p(8, entity.getOtherJson());
        }
      }
    };
    this.__deleteAdapterOfScanHistory = new e_2<ScanHistory>() {
      @Override
      protected String b() {
        // Rows are matched on id alone. An entity whose id is not in the table deletes nothing.
        return "DELETE FROM `qr_scan_history` WHERE `id` = ?";
      }

      @Override
      protected void a(final C1.e_2 statement,
          final ScanHistory entity) {
        statement.b(1, entity.getId());
      }
    };
    this.__updateAdapterOfScanHistory = new e_2<ScanHistory>() {
      @Override
      protected String b() {
        // The id is bound twice, in SET at index 1 and in WHERE at index 9. Both come from the
        // same getter, so this never changes a row's id. An id with no matching row updates
        // nothing.
        return "UPDATE OR ABORT `qr_scan_history` SET `id` = ?,`timestamp` = ?,`barcode_format` = ?,`content_format` = ?,`raw_content` = ?,`display_content` = ?,`extra_content` = ?,`other_json_string` = ? WHERE `id` = ?";
      }

      @Override
      protected void a(final C1.e_2 statement,
          final ScanHistory entity) {
        statement.b(1, entity.getId());
        statement.b(2, entity.getTimestamp());
        final String _tmp = ScanHistoryDaoImpl.this.converters.fromBarcodeFormat(entity.getBarcodeFormat());
        if (_tmp == null) {
          statement.d(3);
        } else {
          statement.p(3, _tmp);
        }
        final String _tmp_1 = ScanHistoryDaoImpl.this.converters.fromContentType(entity.getContentType());
        if (_tmp_1 == null) {
          statement.d(4);
        } else {
          statement.p(4, _tmp_1);
        }
        if (entity.getRawContent() == null) {
          statement.d(5);
        } else {
          statement.p(5, entity.getRawContent());
        }
        if (entity.getDisplayContent() == null) {
          statement.d(6);
        } else {
          statement.p(6, entity.getDisplayContent());
        }
        if (entity.getExtraContent() == null) {
          statement.d(7);
        } else {
          statement.p(7, entity.getExtraContent());
        }
        if (entity.getOtherJson() == null) {
          statement.d(8);
        } else {
          statement.p(8, entity.getOtherJson());
        }
        statement.b(9, entity.getId());
      }
    };
  }

  // Empty although Converters is used, because this class creates its own instance directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final ScanHistory scanHistory) {
    return z1.b_2.c(__db, false, true, (__db) -> {
      return __insertAdapterOfScanHistory.c(__db,
          scanHistory);
    });
  }

  @Override
  public void update(final ScanHistory scanHistory) {
    z1.b_2.c(__db, false, true, (__db) -> {
    __updateAdapterOfScanHistory.c(__db,scanHistory);
    return null;});
  }

  @Override
  public void deleteAll(final List<ScanHistory> scanHistories) {
    z1.b_2.c(__db, false, true, (__db) -> {
    __deleteAdapterOfScanHistory.d(__db,scanHistories);
    return null;});
  }

  @Override
  public List<ScanHistory> getAll() {
    // Newest first. Rows with equal timestamps come back in no set order.
    final String _sql = "SELECT * FROM qr_scan_history ORDER BY timestamp DESC";
    return z1.b_2.c(__db, true, false, (_connection) -> {
      final C1.e_2 _stmt = _connection.j1(_sql);
      try {
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfTimestamp = k_2.c(_stmt, "timestamp");
        final int _columnIndexOfBarcodeFormat = k_2.c(_stmt, "barcode_format");
        // The column is content_format while the field is contentType; both SQL strings and this
        // lookup must keep that name.
        final int _columnIndexOfContentType = k_2.c(_stmt, "content_format");
        final int _columnIndexOfRawContent = k_2.c(_stmt, "raw_content");
        final int _columnIndexOfDisplayContent = k_2.c(_stmt, "display_content");
        final int _columnIndexOfExtraContent = k_2.c(_stmt, "extra_content");
        final int _columnIndexOfOtherJson = k_2.c(_stmt, "other_json_string");
        final List<ScanHistory> _result = new ArrayList<ScanHistory>();
        while (_stmt.Z0()) {
          final BarcodeFormat _tmpBarcodeFormat;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfBarcodeFormat)) {
            _tmp = null;
          } else {
            _tmp = _stmt.r0(_columnIndexOfBarcodeFormat);
          }
          // Empty, NULL or unknown text falls back to QR_CODE, so a bad format value never stops
          // the read.
          _tmpBarcodeFormat = converters.toBarcodeFormat(_tmp);
          final ContentType _tmpContentType;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfContentType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.r0(_columnIndexOfContentType);
          }
          // valueOf throws on a NULL column or on text that is not a ContentType name. That ends
          // the whole read rather than skipping the row.
          _tmpContentType = converters.toContentType(_tmp_1);
          final String _tmpRawContent;
          if (_stmt.isNull(_columnIndexOfRawContent)) {
            _tmpRawContent = null;
          } else {
            _tmpRawContent = _stmt.r0(_columnIndexOfRawContent);
          }
          final String _tmpDisplayContent;
          if (_stmt.isNull(_columnIndexOfDisplayContent)) {
            _tmpDisplayContent = null;
          } else {
            _tmpDisplayContent = _stmt.r0(_columnIndexOfDisplayContent);
          }
          final String _tmpExtraContent;
          if (_stmt.isNull(_columnIndexOfExtraContent)) {
            _tmpExtraContent = null;
          } else {
            _tmpExtraContent = _stmt.r0(_columnIndexOfExtraContent);
          }
          final ScanHistory _item = new ScanHistory(_tmpBarcodeFormat,_tmpContentType,_tmpRawContent,_tmpDisplayContent,_tmpExtraContent);
          // The constructor stamps the current time, so the stored id and timestamp must be set
          // afterwards to overwrite it.
          _item.setId(_stmt.getLong(_columnIndexOfId));
          _item.setTimestamp(_stmt.getLong(_columnIndexOfTimestamp));
          final String _tmpOtherJson;
          if (_stmt.isNull(_columnIndexOfOtherJson)) {
            _tmpOtherJson = null;
          } else {
            _tmpOtherJson = _stmt.r0(_columnIndexOfOtherJson);
          }
          _item.setOtherJson(_tmpOtherJson);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally so a converter exception does not leave the statement open.
        _stmt.close();
      }
    });
  }
}
