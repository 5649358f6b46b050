/*
 * Stores and reads LocalDocumentInfo rows in local_document_table through a Room database. The
 * constructor builds three statement adapters: insert-or-replace, delete by uuid, and update by
 * uuid. Each adapter binds the entity's getters to positional parameters. Each write method runs
 * its adapter inside a transaction that commits only if the adapter returns without throwing.
 * getAllLocalDoc reads every row, newest updated_at first, and maps each cursor row to a new
 * entity.
 */
package com.melvovan.lightpdf.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvovan.lightpdf.db.bean.LocalDocumentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalDocumentDao_Impl implements LocalDocumentDao {
  // Shared by all three adapters and the query method; supplies the transactions they run in.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a row that conflicts on a unique key is replaced instead of making
  // the insert fail.
  private final EntityInsertionAdapter<LocalDocumentInfo> __insertionAdapterOfLocalDocumentInfo;

  // Matches rows on uuid alone; the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<LocalDocumentInfo> __deletionAdapterOfLocalDocumentInfo;

  // Finds the row by uuid. OR ABORT makes a constraint conflict throw, which rolls back the
  // caller's transaction.
  private final EntityDeletionOrUpdateAdapter<LocalDocumentInfo> __updateAdapterOfLocalDocumentInfo;

  public LocalDocumentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalDocumentInfo = new EntityInsertionAdapter<LocalDocumentInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `local_document_table` (`uuid`,`file_path`,`updated_at`,`need_password`,`password`,`collect`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocalDocumentInfo value) {
        // Nullable string fields bind SQL NULL explicitly. The int and long fields are bound
        // directly, with the ints widened to long.
        if (value.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUuid());
        }
        if (value.getRealFilePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getRealFilePath());
        }
        statement.bindLong(3, value.getUpdated_at());
        statement.bindLong(4, value.getNeed_password());
        if (value.getPassword() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPassword());
        }
        statement.bindLong(6, value.getCollect());
      }
    };
    this.__deletionAdapterOfLocalDocumentInfo = new EntityDeletionOrUpdateAdapter<LocalDocumentInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `local_document_table` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocalDocumentInfo value) {
        if (value.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUuid());
        }
      }
    };
    this.__updateAdapterOfLocalDocumentInfo = new EntityDeletionOrUpdateAdapter<LocalDocumentInfo>(__db) {
      @Override
      public String createQuery() {
        // uuid appears twice: once in SET and once as the WHERE key (parameter 7).
        return "UPDATE OR ABORT `local_document_table` SET `uuid` = ?,`file_path` = ?,`updated_at` = ?,`need_password` = ?,`password` = ?,`collect` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocalDocumentInfo value) {
        if (value.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUuid());
        }
        if (value.getRealFilePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getRealFilePath());
        }
        statement.bindLong(3, value.getUpdated_at());
        statement.bindLong(4, value.getNeed_password());
        if (value.getPassword() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPassword());
        }
        statement.bindLong(6, value.getCollect());
        // Binds the same uuid as parameter 1, so the row is matched by the uuid it already has and
        // the uuid column keeps its value.
        if (value.getUuid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getUuid());
        }
      }
    };
  }

  // All varargs entities are inserted in one transaction. If any insert throws, none is kept. An
  // empty array commits with no rows written.
  @Override
  public void insertLocalDoc(final LocalDocumentInfo... documentInfo) {
    // Throws if called from inside a coroutine-based transaction, where this blocking call would
    // bypass that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalDocumentInfo.insert(documentInfo);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even on failure so the transaction is always closed; it commits only when
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocalDocumentInfo entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this uuid, nothing is deleted and no error is raised.
      __deletionAdapterOfLocalDocumentInfo.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLocalDoc(final LocalDocumentInfo localDocumentInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose uuid has no row changes nothing; it does not insert one.
      __updateAdapterOfLocalDocumentInfo.handle(localDocumentInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocalDocumentInfo> getAllLocalDoc() {
    // Rows with equal updated_at come back in no guaranteed relative order.
    final String _sql = "SELECT * FROM local_document_table ORDER BY updated_at DESC";
    // Zero bind arguments, because the query has no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfRealFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfNeedPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "need_password");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "collect");
      // Sized to the row count up front, so adding rows never needs to grow the list.
      final List<LocalDocumentInfo> _result = new ArrayList<LocalDocumentInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalDocumentInfo _item;
        final String _tmpUuid;
        // Only the text columns are null-checked; the numeric columns are read straight into
        // primitives.
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpRealFilePath;
        if (_cursor.isNull(_cursorIndexOfRealFilePath)) {
          _tmpRealFilePath = null;
        } else {
          _tmpRealFilePath = _cursor.getString(_cursorIndexOfRealFilePath);
        }
        final long _tmpUpdated_at;
        _tmpUpdated_at = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final int _tmpNeed_password;
        _tmpNeed_password = _cursor.getInt(_cursorIndexOfNeedPassword);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmpCollect;
        _tmpCollect = _cursor.getInt(_cursorIndexOfCollect);
        // Argument order must match the LocalDocumentInfo constructor: uuid, path, updated_at,
        // need_password, password, collect.
        _item = new LocalDocumentInfo(_tmpUuid,_tmpRealFilePath,_tmpUpdated_at,_tmpNeed_password,_tmpPassword,_tmpCollect);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws, so neither
      // leaks.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because no column needs a type converter; every field maps to a plain string or integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
