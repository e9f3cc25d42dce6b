/*
 * Stores CreateHistory records in the qr_create_history table through a Room database. The
 * constructor builds one insert, one delete and one update adapter, each pairing an SQL statement
 * with a binder that maps entity fields to numbered parameters; the public methods reuse them
 * inside DBUtil.performBlocking, which blocks the caller until the work ends. Writes run in a
 * transaction, while getAll runs read-only and rebuilds entities column by column, turning qr_kind
 * through the shared Converters instance.
 */
package history;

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
public final class CreateHistoryDaoImpl implements CreateHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<CreateHistory> __insertAdapterOfCreateHistory;

  // One instance serves every binder and getAll; it keeps no state of its own.
  private final Converters converters = new Converters();

  private final EntityDeleteOrUpdateAdapter<CreateHistory> __deleteAdapterOfCreateHistory;

  private final EntityDeleteOrUpdateAdapter<CreateHistory> __updateAdapterOfCreateHistory;

  public CreateHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfCreateHistory = new EntityInsertAdapter<CreateHistory>() {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so a fresh entity gets a key chosen by the
        // database; OR REPLACE makes an insert whose key collides overwrite the existing row
        // instead of failing.
        return "INSERT OR REPLACE INTO `qr_create_history` (`id`,`timestamp`,`qr_kind`,`raw_content`,`display_content`,`extra_content`,`other_json_string`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final CreateHistory entity) {
        // Parameter numbers follow the column list above: 1 id, 2 timestamp, 3 qr_kind, and 4 to 7
        // the text columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTimestamp());
        final String _tmp = CreateHistoryDaoImpl.this.converters.fromQrKind(entity.getKind());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        // Text fields left null are bound as SQL NULL rather than as empty strings.
        if (entity.getRawContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getRawContent());
        }
        if (entity.getDisplayContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDisplayContent());
        }
        if (entity.getExtraContent() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getExtraContent());
        }
        if (entity.getOtherJson() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOtherJson());
        }
      }
    };
    this.__deleteAdapterOfCreateHistory = new EntityDeleteOrUpdateAdapter<CreateHistory>() {
      @Override
      protected String createQuery() {
        // Only the id picks the row; the other fields of the passed entity are ignored.
        return "DELETE FROM `qr_create_history` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final CreateHistory entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfCreateHistory = new EntityDeleteOrUpdateAdapter<CreateHistory>() {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint failure stop the statement; column 1 and the WHERE parameter
        // 8 both take the entity id, so the key keeps its value.
        return "UPDATE OR ABORT `qr_create_history` SET `id` = ?,`timestamp` = ?,`qr_kind` = ?,`raw_content` = ?,`display_content` = ?,`extra_content` = ?,`other_json_string` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final CreateHistory entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTimestamp());
        final String _tmp = CreateHistoryDaoImpl.this.converters.fromQrKind(entity.getKind());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        if (entity.getRawContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getRawContent());
        }
        if (entity.getDisplayContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDisplayContent());
        }
        if (entity.getExtraContent() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getExtraContent());
        }
        if (entity.getOtherJson() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOtherJson());
        }
        // An id that matches no row, such as 0 on an entity never given its insert result, updates
        // nothing.
        statement.bindLong(8, entity.getId());
      }
    };
  }

  // Empty because this class creates its own Converters in a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final CreateHistory history) {
    // Writable and in a transaction. The returned id is not stored in the entity, so the caller
    // must pass it to setId before update or deleteAll; otherwise those bind id 0, which this
    // insert never stores since nullif turns it into NULL.
    return DBUtil.performBlocking(__db, false, true, (__db) -> {
      return __insertAdapterOfCreateHistory.insertAndReturnId(__db,
          history);
    });
  }

  @Override
  public void update(final CreateHistory history) {
    DBUtil.performBlocking(__db, false, true, (__db) -> {
    // The changed-row count that handle returns is dropped, so updating a missing row has no
    // visible effect.
    __updateAdapterOfCreateHistory.handle(__db,history);
    return null;});
  }

  @Override
  public void deleteAll(final List<CreateHistory> histories) {
    DBUtil.performBlocking(__db, false, true, (__db) -> {
    // One transaction covers every delete, so an error part way rolls back the earlier ones; an
    // empty list runs no statement.
    __deleteAdapterOfCreateHistory.handleMultiple(__db,histories);
    return null;});
  }

  @Override
  public List<CreateHistory> getAll() {
    // Newest first by the millisecond timestamp; rows with equal timestamps come in no fixed
    // order.
    final String _sql = "SELECT * FROM qr_create_history ORDER BY timestamp DESC";
    // Read-only and outside a transaction, since it only selects.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name once before the loop, so their order in the table does not
        // matter; a missing column makes getColumnIndexOrThrow throw.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfKind = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qr_kind");
        final int _columnIndexOfRawContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_content");
        final int _columnIndexOfDisplayContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_content");
        final int _columnIndexOfExtraContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extra_content");
        final int _columnIndexOfOtherJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "other_json_string");
        final List<CreateHistory> _result = new ArrayList<CreateHistory>();
        while (_stmt.step()) {
          final BarcodeKind _tmpKind;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfKind)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfKind);
          }
          // A NULL qr_kind reaches toQrKind as null.
          _tmpKind = converters.toQrKind(_tmp);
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
          // The constructor stamps the current time, so the stored timestamp must be set after it,
          // as the next lines do; id and otherJson are not constructor arguments and are likewise
          // set afterwards.
          final CreateHistory _item = new CreateHistory(_tmpKind,_tmpRawContent,_tmpDisplayContent,_tmpExtraContent);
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
        // Closing in finally releases the statement even when a conversion throws midway.
        _stmt.close();
      }
    });
  }
}
