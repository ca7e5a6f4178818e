/*
 * Reads and writes rows of (id, Code, Task) in the StatusTask table. The constructor prepares an
 * insert adapter and a shared DELETE statement once, and the write methods wrap them in
 * transactions on the database passed in. The three read methods each build a query and hand it to
 * the private query helper. That helper turns each row into a StatusTask and frees the cursor and
 * statement.
 */
package com.brimebex.inspection.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.inspection.models.StatusTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the `StatusTask` table, in the form Room generates. Every method blocks the
 * calling thread.
 */
public final class StatusTaskDao_Impl implements StatusTaskDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatusTask> __insertionAdapterOfStatusTask;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public StatusTaskDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusTask = new EntityInsertionAdapter<StatusTask>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE overwrites a row whose id already exists, so in a list with repeated ids the
        // last one wins.
        return "INSERT OR REPLACE INTO `StatusTask` (`id`,`Code`,`Task`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final StatusTask value) {
        // Code and Task are bound without null checks because StatusTask declares them non-null
        // and both columns are NOT NULL.
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getCode());
        statement.bindString(3, value.getTask());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM StatusTask";
      }
    };
  }

  @Override
  public void insertStatusTask(final StatusTask statusTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatusTask.insert(statusTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllStatusTask(final List<StatusTask> statusTasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction: if any row fails, none of the list is kept.
      __insertionAdapterOfStatusTask.insert(statusTasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The DELETE statement is shared and reused across calls; the release in the finally block
    // returns it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public StatusTask getStatusTaskByCode(final String code) {
    // Code has no unique constraint, so several rows may match. The query has no ORDER BY, so
    // SQLite decides which of them comes back first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusTask WHERE Code = ?", 1);
    _statement.bindString(1, code);
    final List<StatusTask> _rows = query(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public StatusTask getTask(final String status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusTask WHERE Task = ?", 1);
    _statement.bindString(1, status);
    final List<StatusTask> _rows = query(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public List<StatusTask> getTasks() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM StatusTask", 0));
  }

  /**
   * Runs the query, maps every row and releases the statement. The single-row lookups return the
   * first row, or null when none matches.
   */
  private List<StatusTask> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Code");
      final int _cursorIndexOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "Task");
      // Sized from the row count; no matching rows give an empty list, never null.
      final List<StatusTask> _result = new ArrayList<StatusTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new StatusTask(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfCode), _cursor.getString(_cursorIndexOfTask)));
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to Room's pool even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
