/*
 * Persists and reads ZoneEntity rows in the `zones` table through Room, implementing ZoneDao. The
 * constructor builds two reusable statement holders tied to the RoomDatabase: an insertion adapter
 * that writes all 19 columns with INSERT OR REPLACE, and a shared DELETE statement. The write
 * methods wrap their statement in a begin, mark-successful, end transaction, so a failure rolls
 * the change back. The two read methods run a SELECT, find each column's position by name, and
 * turn every cursor row into a ZoneEntity through its 19-argument constructor. Every method first
 * checks that it is not being called inside a suspending transaction, then runs blocking on the
 * calling thread.
 */
package com.brimebex.inspection.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.inspection.entities.ZoneEntity;

import java.util.ArrayList;
import java.util.List;

public final class ZoneDao_Impl implements ZoneDao {
  /**
   * Database handle shared by every method; it supplies the transactions, the statement
   * compilation and the query execution used below.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insertZone and insertAllZones, so the INSERT
   * text is compiled once and then rebound for each entity.
   */
  private final EntityInsertionAdapter<ZoneEntity> __insertionAdapterOfZoneEntity;

  /**
   * Holds the single DELETE statement used by clear(); each acquire() has to be matched by a
   * release() or the statement is never handed back for reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ZoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE in the query below means that a row clashing with an existing key replaces the
    // stored row instead of making the insert fail.
    this.__insertionAdapterOfZoneEntity = new EntityInsertionAdapter<ZoneEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder positions that bind() fills, so adding or
        // reordering a column means changing the index in bind() too; for example statusZone is
        // the 6th placeholder and is bound at index 6.
        return "INSERT OR REPLACE INTO `zones` (`description`,`latitude`,`longitude`,`notes`,`positionsZone`,`statusZone`,`typeZone`,`zoneDescription`,`statusZone_code`,`statusZone_description`,`statusZone_description_translation`,`typeZone_code`,`typeZone_description`,`typeZone_description_translation`,`beginDate`,`id`,`type`,`user`,`idTask`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZoneEntity value) {
        if (value.getDescription() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDescription());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          // Latitude and longitude are Double wrappers, so the null check above is what keeps
          // unboxing a missing coordinate from throwing.
          stmt.bindDouble(2, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLongitude());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNotes());
        }
        if (value.getPositionsZone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPositionsZone());
        }
        if (value.getStatusZone() == null) {
          stmt.bindNull(6);
        } else {
          // statusZone and typeZone are Integer values widened to long for binding; a null status
          // is kept as NULL rather than written as 0.
          stmt.bindLong(6, value.getStatusZone());
        }
        if (value.getTypeZone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTypeZone());
        }
        if (value.getZoneDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getZoneDescription());
        }
        if (value.getStatusZone_code() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatusZone_code());
        }
        if (value.getStatusZone_description() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStatusZone_description());
        }
        if (value.getStatusZone_description_translation() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStatusZone_description_translation());
        }
        if (value.getTypeZone_code() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTypeZone_code());
        }
        if (value.getTypeZone_description() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTypeZone_description());
        }
        if (value.getTypeZone_description_translation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTypeZone_description_translation());
        }
        if (value.getBeginDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBeginDate());
        }
        // The id is bound with no null check, so every inserted row carries an id value at
        // position 16.
        stmt.bindLong(16, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType());
        }
        if (value.getUser() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUser());
        }
        // idTask is also always written; getZonesByIdTask later filters on this column.
        stmt.bindLong(19, value.getIdTask());
      }
    };
    // Compiled the first time it is acquired and then shared; the query has no parameters, so
    // nothing needs binding between uses.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM zones";
        return _query;
      }
    };
  }

  /**
   * Inserts one zone in its own transaction; if insert throws, setTransactionSuccessful is skipped
   * and endTransaction in the finally block rolls the write back.
   */
  @Override
  public void insertZone(final ZoneEntity zone) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfZoneEntity.insert(zone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list goes in under one transaction, so it is all-or-nothing: if the third of five
   * entities fails, the first two are rolled back as well; an empty list commits without writing
   * anything.
   */
  @Override
  public void insertAllZones(final List<ZoneEntity> zones) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfZoneEntity.insert(zones);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row in the table, whatever its task.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after endTransaction, so it goes back to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows returned here is discarded, so callers cannot tell how many
      // rows were cleared.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Returns every stored zone in the order SQLite yields them, with no ORDER BY; an empty table
   * gives an empty list, not null.
   */
  @Override
  public List<ZoneEntity> getZones() {
    final String _sql = "SELECT * FROM zones";
    // The argument count of 0 matches the query, which has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by column name once, before the loop, so the code does not depend
      // on the physical column order; getColumnIndexOrThrow throws if any of the 19 names is
      // missing from the result.
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfPositionsZone = CursorUtil.getColumnIndexOrThrow(_cursor, "positionsZone");
      final int _cursorIndexOfStatusZone = CursorUtil.getColumnIndexOrThrow(_cursor, "statusZone");
      final int _cursorIndexOfTypeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "typeZone");
      final int _cursorIndexOfZoneDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneDescription");
      final int _cursorIndexOfStatusZoneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusZone_code");
      final int _cursorIndexOfStatusZoneDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "statusZone_description");
      final int _cursorIndexOfStatusZoneDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "statusZone_description_translation");
      final int _cursorIndexOfTypeZoneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "typeZone_code");
      final int _cursorIndexOfTypeZoneDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "typeZone_description");
      final int _cursorIndexOfTypeZoneDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "typeZone_description_translation");
      final int _cursorIndexOfBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "beginDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfIdTask = CursorUtil.getColumnIndexOrThrow(_cursor, "idTask");
      // The list is presized to the cursor's row count, so adding rows never has to grow it.
      final List<ZoneEntity> _result = new ArrayList<ZoneEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ZoneEntity _item;
        final String _tmpDescription;
        // getString yields null for a NULL column, so the text fields need no isNull check, unlike
        // the numeric wrappers below.
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Double _tmpLatitude;
        // Checking isNull first keeps a missing coordinate as null instead of whatever number
        // getDouble would give for NULL.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpPositionsZone;
        _tmpPositionsZone = _cursor.getString(_cursorIndexOfPositionsZone);
        final Integer _tmpStatusZone;
        // Same pattern for the Integer status and type, so a NULL stays distinct from 0.
        if (_cursor.isNull(_cursorIndexOfStatusZone)) {
          _tmpStatusZone = null;
        } else {
          _tmpStatusZone = _cursor.getInt(_cursorIndexOfStatusZone);
        }
        final Integer _tmpTypeZone;
        if (_cursor.isNull(_cursorIndexOfTypeZone)) {
          _tmpTypeZone = null;
        } else {
          _tmpTypeZone = _cursor.getInt(_cursorIndexOfTypeZone);
        }
        final String _tmpZoneDescription;
        _tmpZoneDescription = _cursor.getString(_cursorIndexOfZoneDescription);
        final String _tmpStatusZone_code;
        _tmpStatusZone_code = _cursor.getString(_cursorIndexOfStatusZoneCode);
        final String _tmpStatusZone_description;
        _tmpStatusZone_description = _cursor.getString(_cursorIndexOfStatusZoneDescription);
        final String _tmpStatusZone_description_translation;
        _tmpStatusZone_description_translation = _cursor.getString(_cursorIndexOfStatusZoneDescriptionTranslation);
        final String _tmpTypeZone_code;
        _tmpTypeZone_code = _cursor.getString(_cursorIndexOfTypeZoneCode);
        final String _tmpTypeZone_description;
        _tmpTypeZone_description = _cursor.getString(_cursorIndexOfTypeZoneDescription);
        final String _tmpTypeZone_description_translation;
        _tmpTypeZone_description_translation = _cursor.getString(_cursorIndexOfTypeZoneDescriptionTranslation);
        final String _tmpBeginDate;
        _tmpBeginDate = _cursor.getString(_cursorIndexOfBeginDate);
        final int _tmpId;
        // id and idTask are read as plain ints with no null check, matching the unconditional
        // bindLong calls in bind().
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpUser;
        _tmpUser = _cursor.getString(_cursorIndexOfUser);
        final int _tmpIdTask;
        _tmpIdTask = _cursor.getInt(_cursorIndexOfIdTask);
        // The argument order must match the ZoneEntity constructor exactly; swapping two String
        // arguments would still compile but would put the values in the wrong fields.
        _item = new ZoneEntity(_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpNotes,_tmpPositionsZone,_tmpStatusZone,_tmpTypeZone,_tmpZoneDescription,_tmpStatusZone_code,_tmpStatusZone_description,_tmpStatusZone_description_translation,_tmpTypeZone_code,_tmpTypeZone_description,_tmpTypeZone_description_translation,_tmpBeginDate,_tmpId,_tmpType,_tmpUser,_tmpIdTask);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to Room's pool in finally, so both
      // happen on normal return and on any exception thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ZoneEntity> getZonesByIdTask(final int idLocalTask) {
    final String _sql = "SELECT * FROM zones WHERE `idTask` = ?";
    // The argument count of 1 reserves the single placeholder in the WHERE clause; it has to agree
    // with the number of bind calls.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long at placeholder 1, matching the way idTask was written by bind(), so the
    // comparison in SQLite is numeric.
    _statement.bindLong(_argIndex, idLocalTask);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The index lookups are repeated for this cursor, because positions come from this query's
      // result rather than from the earlier one.
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfPositionsZone = CursorUtil.getColumnIndexOrThrow(_cursor, "positionsZone");
      final int _cursorIndexOfStatusZone = CursorUtil.getColumnIndexOrThrow(_cursor, "statusZone");
      final int _cursorIndexOfTypeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "typeZone");
      final int _cursorIndexOfZoneDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneDescription");
      final int _cursorIndexOfStatusZoneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusZone_code");
      final int _cursorIndexOfStatusZoneDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "statusZone_description");
      final int _cursorIndexOfStatusZoneDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "statusZone_description_translation");
      final int _cursorIndexOfTypeZoneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "typeZone_code");
      final int _cursorIndexOfTypeZoneDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "typeZone_description");
      final int _cursorIndexOfTypeZoneDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "typeZone_description_translation");
      final int _cursorIndexOfBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "beginDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfIdTask = CursorUtil.getColumnIndexOrThrow(_cursor, "idTask");
      // Presized from this cursor's row count, which counts only the matching rows.
      final List<ZoneEntity> _result = new ArrayList<ZoneEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ZoneEntity _item;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Double _tmpLatitude;
        // Nullable numbers again go through isNull, so a row with no coordinates comes back with
        // null latitude and longitude.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpPositionsZone;
        _tmpPositionsZone = _cursor.getString(_cursorIndexOfPositionsZone);
        final Integer _tmpStatusZone;
        if (_cursor.isNull(_cursorIndexOfStatusZone)) {
          _tmpStatusZone = null;
        } else {
          _tmpStatusZone = _cursor.getInt(_cursorIndexOfStatusZone);
        }
        final Integer _tmpTypeZone;
        if (_cursor.isNull(_cursorIndexOfTypeZone)) {
          _tmpTypeZone = null;
        } else {
          _tmpTypeZone = _cursor.getInt(_cursorIndexOfTypeZone);
        }
        final String _tmpZoneDescription;
        _tmpZoneDescription = _cursor.getString(_cursorIndexOfZoneDescription);
        final String _tmpStatusZone_code;
        _tmpStatusZone_code = _cursor.getString(_cursorIndexOfStatusZoneCode);
        final String _tmpStatusZone_description;
        _tmpStatusZone_description = _cursor.getString(_cursorIndexOfStatusZoneDescription);
        final String _tmpStatusZone_description_translation;
        _tmpStatusZone_description_translation = _cursor.getString(_cursorIndexOfStatusZoneDescriptionTranslation);
        final String _tmpTypeZone_code;
        _tmpTypeZone_code = _cursor.getString(_cursorIndexOfTypeZoneCode);
        final String _tmpTypeZone_description;
        _tmpTypeZone_description = _cursor.getString(_cursorIndexOfTypeZoneDescription);
        final String _tmpTypeZone_description_translation;
        _tmpTypeZone_description_translation = _cursor.getString(_cursorIndexOfTypeZoneDescriptionTranslation);
        final String _tmpBeginDate;
        _tmpBeginDate = _cursor.getString(_cursorIndexOfBeginDate);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpUser;
        _tmpUser = _cursor.getString(_cursorIndexOfUser);
        final int _tmpIdTask;
        _tmpIdTask = _cursor.getInt(_cursorIndexOfIdTask);
        // Built in the same argument order as in getZones, so both queries produce identical
        // entities for the same row.
        _item = new ZoneEntity(_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpNotes,_tmpPositionsZone,_tmpStatusZone,_tmpTypeZone,_tmpZoneDescription,_tmpStatusZone_code,_tmpStatusZone_description,_tmpStatusZone_description_translation,_tmpTypeZone_code,_tmpTypeZone_description,_tmpTypeZone_description_translation,_tmpBeginDate,_tmpId,_tmpType,_tmpUser,_tmpIdTask);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally as in getZones; leaving this out would leak the cursor on every call.
      _cursor.close();
      _statement.release();
    }
  }
}
