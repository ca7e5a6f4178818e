/*
 * Stores and loads the signed-in user in the User table. insertUser binds every User field into an
 * INSERT OR REPLACE inside a transaction, and clear empties the table with a shared DELETE
 * statement. getUser maps the first row back to a User. Nullable fields are written as SQL NULL
 * and come back as null on read.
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

import com.brimebex.inspection.models.User;

/**
 * Data access for the `User` table, in the form Room generates. Every method blocks the calling
 * thread.
 */
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE overwrites the row with the same id, but a user with a different id adds a
        // second row, and getUser then reads only one of them.
        return "INSERT OR REPLACE INTO `User` (`id`,`description`,`email`,`mobileNumber`,`photo`,`employeeID`,`onDuty`,`token`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final User value) {
        statement.bindLong(1, value.getId());
        // Each nullable field is tested first because bindString does not accept null; a null
        // field is written as SQL NULL instead.
        if (value.getDescription() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getDescription());
        }
        if (value.getEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getEmail());
        }
        if (value.getMobileNumber() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getMobileNumber());
        }
        if (value.getPhoto() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPhoto());
        }
        if (value.getEmployeeID() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEmployeeID());
        }
        // onDuty is stored as 1 or 0, and null stays SQL NULL.
        if (value.getOnDuty() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.getOnDuty() ? 1 : 0);
        }
        if (value.getToken() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getToken());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM User";
      }
    };
  }

  @Override
  public void insertUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE statement is released in the finally block, so the next clear can reuse it
    // even after a failure.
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

  /**
   * The first row, or null when the table is empty (no user signed in).
   */
  @Override
  public User getUser() {
    // No WHERE, ORDER BY or LIMIT: the query covers the whole table, and only the first row is
    // used.
    final String _sql = "SELECT * FROM User ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved by name, so the mapping does not depend on the table's
      // column order; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfEmployeeID = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeID");
      final int _cursorIndexOfOnDuty = CursorUtil.getColumnIndexOrThrow(_cursor, "onDuty");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final User _result;
      // moveToFirst is false on an empty table. With several rows, SQLite decides which comes
      // first, since the query sets no order.
      if (_cursor.moveToFirst()) {
        final Boolean _tmpOnDuty;
        // getInt reads NULL as 0, so the null test comes first. A stored 1 gives true, 0 gives
        // false, and NULL stays null rather than turning into false.
        if (_cursor.isNull(_cursorIndexOfOnDuty)) {
          _tmpOnDuty = null;
        } else {
          _tmpOnDuty = _cursor.getInt(_cursorIndexOfOnDuty) != 0;
        }
        // The arguments follow User's constructor order. id is read with getInt without a null
        // test because its column is NOT NULL.
        _result = new User(_cursor.getInt(_cursorIndexOfId),_cursor.getString(_cursorIndexOfDescription),_cursor.getString(_cursorIndexOfEmail),_cursor.getString(_cursorIndexOfMobileNumber),_cursor.getString(_cursorIndexOfPhoto),_cursor.getString(_cursorIndexOfEmployeeID),_tmpOnDuty,_cursor.getString(_cursorIndexOfToken));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and statement are freed on every exit, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
