package history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t1.e_2;
import t1.f_2;
import t1.u_2;

import z1.k_2;

/**
 * Maps CreateHistory to qr_create_history. Bind indices in each adapter follow the column order of
 * its SQL string, so a column added or moved must change in both places together.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class CreateHistoryDaoImpl implements CreateHistoryDao {
  private final u_2 __db;

  private final f_2<CreateHistory> __insertAdapterOfCreateHistory;

  private final Converters converters = new Converters();

  private final e_2<CreateHistory> __deleteAdapterOfCreateHistory;

  private final e_2<CreateHistory> __updateAdapterOfCreateHistory;

  public CreateHistoryDaoImpl(final u_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfCreateHistory = new f_2<CreateHistory>() {
      @Override
      protected String b() {
        // nullif turns an id of 0, the id of an entity never read from the table, into NULL so no
        // row is written with id 0. A nonzero id replaces the row it conflicts with instead of
        // failing.
        return "INSERT OR REPLACE INTO `qr_create_history` (`id`,`timestamp`,`qr_kind`,`raw_content`,`display_content`,`extra_content`,`other_json_string`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void a(final C1.e_2 statement,
          final CreateHistory entity) {
        statement.b(1, entity.getId());
        statement.b(2, entity.getTimestamp());
        // fromQrKind dereferences the kind, so getKind() must not be null here. The null branch
        // below only covers a null string returned by the converter.
        final String _tmp = CreateHistoryDaoImpl.this.converters.fromQrKind(entity.getKind());
        if (_tmp == null) {
          statement.d(3);
        } else {
          statement.p(3, _tmp);
        }
        if (entity.getRawContent() == null) {
          statement.d(4);
        } else {
          statement.p(4, entity.getRawContent());
        }
        if (entity.getDisplayContent() == null) {
          statement.d(5);
        } else {
          statement.p(5, entity.getDisplayContent());
        }
        if (entity.getExtraContent() == null) {
          statement.d(6);
        } else {
          statement.p(6, entity.getExtraContent());
        }
        if (entity.getOtherJson() == null) {
          statement.d(7);
        } else {
          statement.p(7, entity.getOtherJson());
        }
      }
    };
    this.__deleteAdapterOfCreateHistory = new e_2<CreateHistory>() {
      @Override
      protected String b() {
        // Rows are matched on id alone. An entity whose id is not in the table deletes nothing.
        return "DELETE FROM `qr_create_history` WHERE `id` = ?";
      }

      @Override
      protected void a(final C1.e_2 statement,
          final CreateHistory entity) {
        statement.b(1, entity.getId());
      }
    };
    this.__updateAdapterOfCreateHistory = new e_2<CreateHistory>() {
      @Override
      protected String b() {
        // The id is bound twice, in SET at index 1 and in WHERE at index 8. Both come from the
        // same getter, so this never changes a row's id. An id with no matching row updates
        // nothing.
        return "UPDATE OR ABORT `qr_create_history` SET `id` = ?,`timestamp` = ?,`qr_kind` = ?,`raw_content` = ?,`display_content` = ?,`extra_content` = ?,`other_json_string` = ? WHERE `id` = ?";
      }

      @Override
      protected void a(final C1.e_2 statement,
          final CreateHistory entity) {
        statement.b(1, entity.getId());
        statement.b(2, entity.getTimestamp());
        final String _tmp = CreateHistoryDaoImpl.this.converters.fromQrKind(entity.getKind());
        if (_tmp == null) {
          statement.d(3);
        } else {
          statement.p(3, _tmp);
        }
        if (entity.getRawContent() == null) {
          statement.d(4);
        } else {
          statement.p(4, entity.getRawContent());
        }
        if (entity.getDisplayContent() == null) {
          statement.d(5);
        } else {
          statement.p(5, entity.getDisplayContent());
        }
        if (entity.getExtraContent() == null) {
          statement.d(6);
        } else {
          statement.p(6, entity.getExtraContent());
        }
        if (entity.getOtherJson() == null) {
          statement.d(7);
        } else {
          statement.p(7, entity.getOtherJson());
        }
        statement.b(8, entity.getId());
      }
    };
  }

  // Empty although Converters is used, because this class creates its own instance directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final CreateHistory history) {
    return z1.b_2.c(__db, false, true, (__db) -> {
      return __insertAdapterOfCreateHistory.c(__db,
          history);
    });
  }

  @Override
  public void update(final CreateHistory history) {
    z1.b_2.c(__db, false, true, (__db) -> {
    __updateAdapterOfCreateHistory.c(__db,history);
    return null;});
  }

  @Override
  public void deleteAll(final List<CreateHistory> histories) {
    z1.b_2.c(__db, false, true, (__db) -> {
    __deleteAdapterOfCreateHistory.d(__db,histories);
    return null;});
  }

  @Override
  public List<CreateHistory> getAll() {
    // Newest first. Rows with equal timestamps come back in no set order.
    final String _sql = "SELECT * FROM qr_create_history ORDER BY timestamp DESC";
    return z1.b_2.c(__db, true, false, (_connection) -> {
      final C1.e_2 _stmt = _connection.j1(_sql);
      try {
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfTimestamp = k_2.c(_stmt, "timestamp");
        final int _columnIndexOfKind = k_2.c(_stmt, "qr_kind");
        final int _columnIndexOfRawContent = k_2.c(_stmt, "raw_content");
        final int _columnIndexOfDisplayContent = k_2.c(_stmt, "display_content");
        final int _columnIndexOfExtraContent = k_2.c(_stmt, "extra_content");
        final int _columnIndexOfOtherJson = k_2.c(_stmt, "other_json_string");
        final List<CreateHistory> _result = new ArrayList<CreateHistory>();
        while (_stmt.Z0()) {
          final BarcodeKind _tmpKind;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfKind)) {
            _tmp = null;
          } else {
            _tmp = _stmt.r0(_columnIndexOfKind);
          }
          // valueOf throws on a NULL column or on text that is not a BarcodeKind constant name.
          // That ends the whole read rather than skipping the row.
          _tmpKind = converters.toQrKind(_tmp);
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
          final CreateHistory _item = new CreateHistory(_tmpKind,_tmpRawContent,_tmpDisplayContent,_tmpExtraContent);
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
