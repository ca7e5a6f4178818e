/*
 * Keeps a local SQLite table named tasks in step with TaskEntity objects through Room. The
 * constructor builds two reusable statements: an INSERT OR REPLACE adapter that binds the 37
 * entity values, and a DELETE that empties the table. insertTask, insertAllTasks and clear each
 * run their write inside a transaction that commits only if the write returns normally. The three
 * read methods fetch a pooled query, look up every column index by name, and rebuild each row with
 * the bind conversions reversed: nullable integers, a Float distance, and a Boolean Repetitive
 * stored as 0 or 1. Between calls the object holds only the database handle and the two statement
 * holders; each read acquires and releases its own query object.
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

import com.brimebex.inspection.entities.TaskEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves every DAO call against the RoomDatabase it was given. It holds no task data
 * between calls, only the handle and the two statement holders created in the constructor.
 */
public final class TaskDao_Impl implements TaskDao {
  /**
   * Every public method first runs assertNotSuspendingTransaction on this handle, then uses it
   * either to open a transaction (writes) or to run a query (reads).
   */
  private final RoomDatabase __db;

  /**
   * Shared by insertTask and insertAllTasks, so both write rows with exactly the same column list
   * and the same bind rules.
   */
  private final EntityInsertionAdapter<TaskEntity> __insertionAdapterOfTaskEntity;

  /**
   * Holds the DELETE used by clear. Each acquire must be paired with a release so the holder can
   * hand the same statement out on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only sets up the statement holders. No SQL touches the database until one of the methods below
   * is called.
   */
  public TaskDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskEntity = new EntityInsertionAdapter<TaskEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The 37 column names and the 37 question marks must stay in the same order as the bind
        // indexes in bind below. Adding a field to TaskEntity therefore needs a new name, a new
        // placeholder and a new bind call, plus the matching read in all three query methods.
        // Under OR REPLACE, a row that clashes with an existing row on a primary-key or unique
        // constraint deletes the old row and writes the new one, so writing a task that already
        // exists updates it instead of failing.
        return "INSERT OR REPLACE INTO `tasks` (`description`,`scheduledDescription`,`dueDate`,`endedDate`,`inspector`,`priority`,`priorityCode`,`runTime`,`startedDate`,`statusTask`,`task`,`zones`,`inspectorDescription`,`priorityDescription`,`priorityDescriptionTranslation`,`statusTaskCode`,`statusTaskDescription`,`statusTaskDescriptionTranslation`,`taskDescription`,`id`,`closeTime`,`duration`,`pauseTime`,`remainingTime`,`resumeTime`,`startTime`,`takenTime`,`colorStatus`,`drawableImg`,`colorPriority`,`nameZone`,`descriptionZone`,`priorityId`,`distance`,`descHistory`,`startDate`,`Repetitive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholder n, counted from 1, with the value of the matching getter. Nullable
      // getters are checked first and sent through bindNull, because unboxing a null Integer or
      // Float into bindLong or bindDouble would throw.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TaskEntity value) {
        // Text fields follow this pattern: a null string is stored as SQL NULL, and getString
        // hands it back as null when the row is read.
        if (value.getDescription() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getDescription());
        }
        if (value.getScheduledDescription() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getScheduledDescription());
        }
        if (value.getDueDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDueDate());
        }
        if (value.getEndedDate() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getEndedDate());
        }
        if (value.getInspector() == null) {
          statement.bindNull(5);
        } else {
          // Integer fields are widened to long for binding. The readers restore them with getInt,
          // and use isNull to bring back null rather than a number.
          statement.bindLong(5, value.getInspector());
        }
        if (value.getPriority() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getPriority());
        }
        if (value.getPriorityCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getPriorityCode());
        }
        if (value.getRunTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRunTime());
        }
        if (value.getStartedDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getStartedDate());
        }
        if (value.getStatusTask() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, value.getStatusTask());
        }
        // task is bound with no null branch, and the readers use getInt for it with no isNull
        // test, so it is handled as a plain number on both sides.
        statement.bindLong(11, value.getTask());
        if (value.getZones() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getZones());
        }
        if (value.getInspectorDescription() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getInspectorDescription());
        }
        if (value.getPriorityDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getPriorityDescription());
        }
        if (value.getPriorityDescriptionTranslation() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getPriorityDescriptionTranslation());
        }
        if (value.getStatusTaskCode() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getStatusTaskCode());
        }
        if (value.getStatusTaskDescription() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getStatusTaskDescription());
        }
        if (value.getStatusTaskDescriptionTranslation() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getStatusTaskDescriptionTranslation());
        }
        if (value.getTaskDescription() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getTaskDescription());
        }
        // id is bound directly, like task. It sits at index 20, which must match the twentieth
        // name in the column list above.
        statement.bindLong(20, value.getId());
        if (value.getCloseTime() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getCloseTime());
        }
        if (value.getDuration() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getDuration());
        }
        if (value.getPauseTime() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getPauseTime());
        }
        if (value.getRemainingTime() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getRemainingTime());
        }
        if (value.getResumeTime() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getResumeTime());
        }
        if (value.getStartTime() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getStartTime());
        }
        if (value.getTakenTime() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getTakenTime());
        }
        // colorStatus, drawableImg and colorPriority, at indexes 28 to 30, are bound with no null
        // branch and read back with plain getInt.
        statement.bindLong(28, value.getColorStatus());
        statement.bindLong(29, value.getDrawableImg());
        statement.bindLong(30, value.getColorPriority());
        if (value.getNameZone() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getNameZone());
        }
        if (value.getDescriptionZone() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, value.getDescriptionZone());
        }
        // priorityId at index 33 is the column getTask filters on.
        statement.bindLong(33, value.getPriorityId());
        if (value.getDistance() == null) {
          statement.bindNull(34);
        } else {
          // distance is stored as a double and read back with getFloat. For example, 2.5f is bound
          // as 2.5 and returns as 2.5f.
          statement.bindDouble(34, value.getDistance());
        }
        if (value.getDescHistory() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getDescHistory());
        }
        if (value.getStartDate() == null) {
          statement.bindNull(36);
        } else {
          // startDate at index 36 is the last text column. Only Repetitive follows it.
          statement.bindString(36, value.getStartDate());
        }
        // Repetitive is a Boolean stored as an integer: true becomes 1, false becomes 0, and null
        // becomes SQL NULL. The readers reverse this mapping.
        final Integer _tmp;
        if (value.getRepetitive() == null) {
          _tmp = null;
        } else {
          _tmp = value.getRepetitive() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(37);
        } else {
          // 37 is the highest placeholder, and it must equal the number of question marks in the
          // statement string. A mismatch makes the bind fail at run time.
          statement.bindLong(37, _tmp);
        }
      }
    };
    // The delete has no WHERE clause, so every row of tasks goes, whatever its status or priority.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tasks";
        return _query;
      }
    };
  }

  /**
   * Writes one entity in its own transaction. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the write back.
   */
  @Override
  public void insertTask(final TaskEntity taskEntity) {
    // This check throws if the call is made inside a coroutine-based Room transaction. It runs
    // before beginTransaction, so no transaction is opened in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskEntity.insert(taskEntity);
      // Marks the transaction for commit only after the insert has returned. Without this line,
      // endTransaction would roll the row back.
      __db.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction on every path, so a failed insert does not leave it
      // open on this connection.
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction: either every entity is stored, or, if any insert
   * throws, none is. An empty list commits with no rows changed. When two entities in the list
   * clash on a unique or primary key, OR REPLACE lets the later one overwrite the earlier, so the
   * last one wins.
   */
  @Override
  public void insertAllTasks(final List<TaskEntity> taskEntityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes once per element, in list order, and reuses the same
      // statement for every element.
      __insertionAdapterOfTaskEntity.insert(taskEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every task inside a transaction that commits only if the delete returns normally.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after the
    // transaction ends, in finally, so it goes back to the holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. That count is not passed on, so
      // callers cannot tell how many rows were cleared.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Returns every row of tasks as a TaskEntity, in whatever order SQLite yields them, since there
   * is no ORDER BY. An empty table gives an empty list, not null.
   */
  @Override
  public List<TaskEntity> getTasks() {
    final String _sql = "SELECT * FROM tasks";
    // Takes a query object with zero bind arguments from Room's pool. It is returned to the pool
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory first, and null passes no cancellation
    // signal, so the loop below reads straight from the live cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is looked up once, before the loop. A missing column throws
      // IllegalArgumentException here, before any row is read.
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfScheduledDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledDescription");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
      final int _cursorIndexOfEndedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endedDate");
      final int _cursorIndexOfInspector = CursorUtil.getColumnIndexOrThrow(_cursor, "inspector");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfPriorityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityCode");
      final int _cursorIndexOfRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "runTime");
      final int _cursorIndexOfStartedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startedDate");
      final int _cursorIndexOfStatusTask = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTask");
      final int _cursorIndexOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "task");
      final int _cursorIndexOfZones = CursorUtil.getColumnIndexOrThrow(_cursor, "zones");
      final int _cursorIndexOfInspectorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectorDescription");
      final int _cursorIndexOfPriorityDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityDescription");
      final int _cursorIndexOfPriorityDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityDescriptionTranslation");
      final int _cursorIndexOfStatusTaskCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskCode");
      final int _cursorIndexOfStatusTaskDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskDescription");
      final int _cursorIndexOfStatusTaskDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskDescriptionTranslation");
      final int _cursorIndexOfTaskDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDescription");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCloseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseTime");
      final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
      final int _cursorIndexOfResumeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "resumeTime");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfTakenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "takenTime");
      final int _cursorIndexOfColorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "colorStatus");
      final int _cursorIndexOfDrawableImg = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableImg");
      final int _cursorIndexOfColorPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "colorPriority");
      final int _cursorIndexOfNameZone = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZone");
      final int _cursorIndexOfDescriptionZone = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionZone");
      final int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityId");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDescHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "descHistory");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      // The column name Repetitive starts with a capital letter, matching the spelling in the
      // insert's column list.
      final int _cursorIndexOfRepetitive = CursorUtil.getColumnIndexOrThrow(_cursor, "Repetitive");
      // Capacity is set to the row count, so the list does not grow while it is being filled.
      final List<TaskEntity> _result = new ArrayList<TaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskEntity _item;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpScheduledDescription;
        _tmpScheduledDescription = _cursor.getString(_cursorIndexOfScheduledDescription);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        final String _tmpEndedDate;
        _tmpEndedDate = _cursor.getString(_cursorIndexOfEndedDate);
        // Integer columns that may be null are tested with isNull before getInt, so NULL becomes
        // null instead of a number.
        final Integer _tmpInspector;
        if (_cursor.isNull(_cursorIndexOfInspector)) {
          _tmpInspector = null;
        } else {
          _tmpInspector = _cursor.getInt(_cursorIndexOfInspector);
        }
        final Integer _tmpPriority;
        if (_cursor.isNull(_cursorIndexOfPriority)) {
          _tmpPriority = null;
        } else {
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        }
        final String _tmpPriorityCode;
        _tmpPriorityCode = _cursor.getString(_cursorIndexOfPriorityCode);
        final String _tmpRunTime;
        _tmpRunTime = _cursor.getString(_cursorIndexOfRunTime);
        final String _tmpStartedDate;
        _tmpStartedDate = _cursor.getString(_cursorIndexOfStartedDate);
        final Integer _tmpStatusTask;
        if (_cursor.isNull(_cursorIndexOfStatusTask)) {
          _tmpStatusTask = null;
        } else {
          _tmpStatusTask = _cursor.getInt(_cursorIndexOfStatusTask);
        }
        final int _tmpTask;
        // task is read straight into an int, with no null check, matching how bind writes it.
        _tmpTask = _cursor.getInt(_cursorIndexOfTask);
        final String _tmpZones;
        _tmpZones = _cursor.getString(_cursorIndexOfZones);
        final String _tmpInspectorDescription;
        _tmpInspectorDescription = _cursor.getString(_cursorIndexOfInspectorDescription);
        final String _tmpPriorityDescription;
        _tmpPriorityDescription = _cursor.getString(_cursorIndexOfPriorityDescription);
        final String _tmpPriorityDescriptionTranslation;
        _tmpPriorityDescriptionTranslation = _cursor.getString(_cursorIndexOfPriorityDescriptionTranslation);
        final String _tmpStatusTaskCode;
        _tmpStatusTaskCode = _cursor.getString(_cursorIndexOfStatusTaskCode);
        final String _tmpStatusTaskDescription;
        _tmpStatusTaskDescription = _cursor.getString(_cursorIndexOfStatusTaskDescription);
        final String _tmpStatusTaskDescriptionTranslation;
        _tmpStatusTaskDescriptionTranslation = _cursor.getString(_cursorIndexOfStatusTaskDescriptionTranslation);
        final String _tmpTaskDescription;
        _tmpTaskDescription = _cursor.getString(_cursorIndexOfTaskDescription);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCloseTime;
        _tmpCloseTime = _cursor.getString(_cursorIndexOfCloseTime);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final String _tmpPauseTime;
        _tmpPauseTime = _cursor.getString(_cursorIndexOfPauseTime);
        final String _tmpRemainingTime;
        _tmpRemainingTime = _cursor.getString(_cursorIndexOfRemainingTime);
        final String _tmpResumeTime;
        _tmpResumeTime = _cursor.getString(_cursorIndexOfResumeTime);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpTakenTime;
        _tmpTakenTime = _cursor.getString(_cursorIndexOfTakenTime);
        final int _tmpColorStatus;
        _tmpColorStatus = _cursor.getInt(_cursorIndexOfColorStatus);
        final int _tmpDrawableImg;
        _tmpDrawableImg = _cursor.getInt(_cursorIndexOfDrawableImg);
        final int _tmpColorPriority;
        _tmpColorPriority = _cursor.getInt(_cursorIndexOfColorPriority);
        final String _tmpNameZone;
        _tmpNameZone = _cursor.getString(_cursorIndexOfNameZone);
        final String _tmpDescriptionZone;
        _tmpDescriptionZone = _cursor.getString(_cursorIndexOfDescriptionZone);
        final int _tmpPriorityId;
        _tmpPriorityId = _cursor.getInt(_cursorIndexOfPriorityId);
        // Float rather than float, so a NULL distance stays null in the entity.
        final Float _tmpDistance;
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _tmpDistance = null;
        } else {
          _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        final String _tmpDescHistory;
        _tmpDescHistory = _cursor.getString(_cursorIndexOfDescHistory);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final Boolean _tmpRepetitive;
        final Integer _tmp;
        // Repetitive is decoded in two steps: NULL gives null, 0 gives false, and any other stored
        // number, such as 1 or 5, gives true.
        if (_cursor.isNull(_cursorIndexOfRepetitive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRepetitive);
        }
        if (_tmp == null) {
          _tmpRepetitive = null;
        } else {
          _tmpRepetitive = _tmp != 0;
        }
        // The arguments follow the same order as the insert's column list, and that order must
        // match TaskEntity's constructor. Swapping two arguments of the same type would still
        // compile but would put values in the wrong fields.
        _item = new TaskEntity(_tmpDescription,_tmpScheduledDescription,_tmpDueDate,_tmpEndedDate,_tmpInspector,_tmpPriority,_tmpPriorityCode,_tmpRunTime,_tmpStartedDate,_tmpStatusTask,_tmpTask,_tmpZones,_tmpInspectorDescription,_tmpPriorityDescription,_tmpPriorityDescriptionTranslation,_tmpStatusTaskCode,_tmpStatusTaskDescription,_tmpStatusTaskDescriptionTranslation,_tmpTaskDescription,_tmpId,_tmpCloseTime,_tmpDuration,_tmpPauseTime,_tmpRemainingTime,_tmpResumeTime,_tmpStartTime,_tmpTakenTime,_tmpColorStatus,_tmpDrawableImg,_tmpColorPriority,_tmpNameZone,_tmpDescriptionZone,_tmpPriorityId,_tmpDistance,_tmpDescHistory,_tmpStartDate,_tmpRepetitive);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including when a column lookup
      // or the constructor throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same row mapping as getTasks(), limited to rows whose statusTask equals the argument. A row
   * with NULL statusTask never matches, because NULL = ? is not true in SQL.
   */
  @Override
  public List<TaskEntity> getTasks(final int statusTask) {
    final String _sql = "SELECT * FROM tasks WHERE `statusTask` = ?";
    // The pooled query is sized for one argument, which matches the single placeholder in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The status fills placeholder 1, widened from int to long. No other arguments are bound.
    _statement.bindLong(_argIndex, statusTask);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, like the other reads. The assertion just before it only rules
    // out a coroutine-based transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfScheduledDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledDescription");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
      final int _cursorIndexOfEndedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endedDate");
      final int _cursorIndexOfInspector = CursorUtil.getColumnIndexOrThrow(_cursor, "inspector");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfPriorityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityCode");
      final int _cursorIndexOfRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "runTime");
      final int _cursorIndexOfStartedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startedDate");
      final int _cursorIndexOfStatusTask = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTask");
      final int _cursorIndexOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "task");
      final int _cursorIndexOfZones = CursorUtil.getColumnIndexOrThrow(_cursor, "zones");
      final int _cursorIndexOfInspectorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectorDescription");
      final int _cursorIndexOfPriorityDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityDescription");
      final int _cursorIndexOfPriorityDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityDescriptionTranslation");
      final int _cursorIndexOfStatusTaskCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskCode");
      final int _cursorIndexOfStatusTaskDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskDescription");
      final int _cursorIndexOfStatusTaskDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskDescriptionTranslation");
      final int _cursorIndexOfTaskDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDescription");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCloseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseTime");
      final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
      final int _cursorIndexOfResumeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "resumeTime");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfTakenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "takenTime");
      final int _cursorIndexOfColorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "colorStatus");
      final int _cursorIndexOfDrawableImg = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableImg");
      final int _cursorIndexOfColorPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "colorPriority");
      final int _cursorIndexOfNameZone = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZone");
      final int _cursorIndexOfDescriptionZone = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionZone");
      final int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityId");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDescHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "descHistory");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      // Indexes are resolved by name rather than position, so the SELECT * column order does not
      // matter here.
      final int _cursorIndexOfRepetitive = CursorUtil.getColumnIndexOrThrow(_cursor, "Repetitive");
      // An unmatched status gives zero rows, and the method returns an empty list.
      final List<TaskEntity> _result = new ArrayList<TaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskEntity _item;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpScheduledDescription;
        _tmpScheduledDescription = _cursor.getString(_cursorIndexOfScheduledDescription);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        final String _tmpEndedDate;
        _tmpEndedDate = _cursor.getString(_cursorIndexOfEndedDate);
        final Integer _tmpInspector;
        if (_cursor.isNull(_cursorIndexOfInspector)) {
          _tmpInspector = null;
        } else {
          _tmpInspector = _cursor.getInt(_cursorIndexOfInspector);
        }
        final Integer _tmpPriority;
        if (_cursor.isNull(_cursorIndexOfPriority)) {
          _tmpPriority = null;
        } else {
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        }
        final String _tmpPriorityCode;
        _tmpPriorityCode = _cursor.getString(_cursorIndexOfPriorityCode);
        final String _tmpRunTime;
        _tmpRunTime = _cursor.getString(_cursorIndexOfRunTime);
        final String _tmpStartedDate;
        _tmpStartedDate = _cursor.getString(_cursorIndexOfStartedDate);
        final Integer _tmpStatusTask;
        if (_cursor.isNull(_cursorIndexOfStatusTask)) {
          _tmpStatusTask = null;
        } else {
          _tmpStatusTask = _cursor.getInt(_cursorIndexOfStatusTask);
        }
        final int _tmpTask;
        _tmpTask = _cursor.getInt(_cursorIndexOfTask);
        final String _tmpZones;
        _tmpZones = _cursor.getString(_cursorIndexOfZones);
        final String _tmpInspectorDescription;
        _tmpInspectorDescription = _cursor.getString(_cursorIndexOfInspectorDescription);
        final String _tmpPriorityDescription;
        _tmpPriorityDescription = _cursor.getString(_cursorIndexOfPriorityDescription);
        final String _tmpPriorityDescriptionTranslation;
        _tmpPriorityDescriptionTranslation = _cursor.getString(_cursorIndexOfPriorityDescriptionTranslation);
        final String _tmpStatusTaskCode;
        _tmpStatusTaskCode = _cursor.getString(_cursorIndexOfStatusTaskCode);
        final String _tmpStatusTaskDescription;
        _tmpStatusTaskDescription = _cursor.getString(_cursorIndexOfStatusTaskDescription);
        final String _tmpStatusTaskDescriptionTranslation;
        _tmpStatusTaskDescriptionTranslation = _cursor.getString(_cursorIndexOfStatusTaskDescriptionTranslation);
        final String _tmpTaskDescription;
        _tmpTaskDescription = _cursor.getString(_cursorIndexOfTaskDescription);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCloseTime;
        _tmpCloseTime = _cursor.getString(_cursorIndexOfCloseTime);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final String _tmpPauseTime;
        _tmpPauseTime = _cursor.getString(_cursorIndexOfPauseTime);
        final String _tmpRemainingTime;
        _tmpRemainingTime = _cursor.getString(_cursorIndexOfRemainingTime);
        final String _tmpResumeTime;
        _tmpResumeTime = _cursor.getString(_cursorIndexOfResumeTime);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpTakenTime;
        _tmpTakenTime = _cursor.getString(_cursorIndexOfTakenTime);
        final int _tmpColorStatus;
        _tmpColorStatus = _cursor.getInt(_cursorIndexOfColorStatus);
        final int _tmpDrawableImg;
        _tmpDrawableImg = _cursor.getInt(_cursorIndexOfDrawableImg);
        final int _tmpColorPriority;
        _tmpColorPriority = _cursor.getInt(_cursorIndexOfColorPriority);
        final String _tmpNameZone;
        _tmpNameZone = _cursor.getString(_cursorIndexOfNameZone);
        final String _tmpDescriptionZone;
        _tmpDescriptionZone = _cursor.getString(_cursorIndexOfDescriptionZone);
        final int _tmpPriorityId;
        _tmpPriorityId = _cursor.getInt(_cursorIndexOfPriorityId);
        final Float _tmpDistance;
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _tmpDistance = null;
        } else {
          _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        final String _tmpDescHistory;
        _tmpDescHistory = _cursor.getString(_cursorIndexOfDescHistory);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final Boolean _tmpRepetitive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRepetitive);
        }
        if (_tmp == null) {
          _tmpRepetitive = null;
        } else {
          // Same rule as the other readers: for example, a stored 1 gives true and a stored 0
          // gives false.
          _tmpRepetitive = _tmp != 0;
        }
        // Built column for column like the unfiltered read, so an entity looks the same whichever
        // list method returned it.
        _item = new TaskEntity(_tmpDescription,_tmpScheduledDescription,_tmpDueDate,_tmpEndedDate,_tmpInspector,_tmpPriority,_tmpPriorityCode,_tmpRunTime,_tmpStartedDate,_tmpStatusTask,_tmpTask,_tmpZones,_tmpInspectorDescription,_tmpPriorityDescription,_tmpPriorityDescriptionTranslation,_tmpStatusTaskCode,_tmpStatusTaskDescription,_tmpStatusTaskDescriptionTranslation,_tmpTaskDescription,_tmpId,_tmpCloseTime,_tmpDuration,_tmpPauseTime,_tmpRemainingTime,_tmpResumeTime,_tmpStartTime,_tmpTakenTime,_tmpColorStatus,_tmpDrawableImg,_tmpColorPriority,_tmpNameZone,_tmpDescriptionZone,_tmpPriorityId,_tmpDistance,_tmpDescHistory,_tmpStartDate,_tmpRepetitive);
        _result.add(_item);
      }
      // The list is returned after the finally block has closed the cursor, so callers never hold
      // a live cursor.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row whose priorityId equals the argument, or null when no row matches. If several
   * rows share that value, only the first row the cursor yields is mapped, and without ORDER BY
   * which row that is depends on SQLite.
   */
  @Override
  public TaskEntity getTask(final int priorityId) {
    final String _sql = "SELECT * FROM tasks WHERE `priorityId` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // priorityId is bound as a long into the single placeholder of _sql.
    _statement.bindLong(_argIndex, priorityId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfScheduledDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledDescription");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
      final int _cursorIndexOfEndedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endedDate");
      final int _cursorIndexOfInspector = CursorUtil.getColumnIndexOrThrow(_cursor, "inspector");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfPriorityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityCode");
      final int _cursorIndexOfRunTime = CursorUtil.getColumnIndexOrThrow(_cursor, "runTime");
      final int _cursorIndexOfStartedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startedDate");
      final int _cursorIndexOfStatusTask = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTask");
      final int _cursorIndexOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "task");
      final int _cursorIndexOfZones = CursorUtil.getColumnIndexOrThrow(_cursor, "zones");
      final int _cursorIndexOfInspectorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectorDescription");
      final int _cursorIndexOfPriorityDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityDescription");
      final int _cursorIndexOfPriorityDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityDescriptionTranslation");
      final int _cursorIndexOfStatusTaskCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskCode");
      final int _cursorIndexOfStatusTaskDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskDescription");
      final int _cursorIndexOfStatusTaskDescriptionTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTaskDescriptionTranslation");
      final int _cursorIndexOfTaskDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDescription");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCloseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfPauseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseTime");
      final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
      final int _cursorIndexOfResumeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "resumeTime");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfTakenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "takenTime");
      final int _cursorIndexOfColorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "colorStatus");
      final int _cursorIndexOfDrawableImg = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableImg");
      final int _cursorIndexOfColorPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "colorPriority");
      final int _cursorIndexOfNameZone = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZone");
      final int _cursorIndexOfDescriptionZone = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionZone");
      final int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityId");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDescHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "descHistory");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfRepetitive = CursorUtil.getColumnIndexOrThrow(_cursor, "Repetitive");
      // Declared final and assigned exactly once, in one of the two branches below.
      final TaskEntity _result;
      // moveToFirst returns false on an empty result, which sends control to the null branch.
      if (_cursor.moveToFirst()) {
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpScheduledDescription;
        _tmpScheduledDescription = _cursor.getString(_cursorIndexOfScheduledDescription);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        final String _tmpEndedDate;
        _tmpEndedDate = _cursor.getString(_cursorIndexOfEndedDate);
        final Integer _tmpInspector;
        if (_cursor.isNull(_cursorIndexOfInspector)) {
          _tmpInspector = null;
        } else {
          _tmpInspector = _cursor.getInt(_cursorIndexOfInspector);
        }
        final Integer _tmpPriority;
        if (_cursor.isNull(_cursorIndexOfPriority)) {
          _tmpPriority = null;
        } else {
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        }
        final String _tmpPriorityCode;
        _tmpPriorityCode = _cursor.getString(_cursorIndexOfPriorityCode);
        final String _tmpRunTime;
        _tmpRunTime = _cursor.getString(_cursorIndexOfRunTime);
        final String _tmpStartedDate;
        _tmpStartedDate = _cursor.getString(_cursorIndexOfStartedDate);
        final Integer _tmpStatusTask;
        if (_cursor.isNull(_cursorIndexOfStatusTask)) {
          _tmpStatusTask = null;
        } else {
          _tmpStatusTask = _cursor.getInt(_cursorIndexOfStatusTask);
        }
        final int _tmpTask;
        _tmpTask = _cursor.getInt(_cursorIndexOfTask);
        final String _tmpZones;
        _tmpZones = _cursor.getString(_cursorIndexOfZones);
        final String _tmpInspectorDescription;
        _tmpInspectorDescription = _cursor.getString(_cursorIndexOfInspectorDescription);
        final String _tmpPriorityDescription;
        _tmpPriorityDescription = _cursor.getString(_cursorIndexOfPriorityDescription);
        final String _tmpPriorityDescriptionTranslation;
        _tmpPriorityDescriptionTranslation = _cursor.getString(_cursorIndexOfPriorityDescriptionTranslation);
        final String _tmpStatusTaskCode;
        _tmpStatusTaskCode = _cursor.getString(_cursorIndexOfStatusTaskCode);
        final String _tmpStatusTaskDescription;
        _tmpStatusTaskDescription = _cursor.getString(_cursorIndexOfStatusTaskDescription);
        final String _tmpStatusTaskDescriptionTranslation;
        _tmpStatusTaskDescriptionTranslation = _cursor.getString(_cursorIndexOfStatusTaskDescriptionTranslation);
        final String _tmpTaskDescription;
        _tmpTaskDescription = _cursor.getString(_cursorIndexOfTaskDescription);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCloseTime;
        _tmpCloseTime = _cursor.getString(_cursorIndexOfCloseTime);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final String _tmpPauseTime;
        _tmpPauseTime = _cursor.getString(_cursorIndexOfPauseTime);
        final String _tmpRemainingTime;
        _tmpRemainingTime = _cursor.getString(_cursorIndexOfRemainingTime);
        final String _tmpResumeTime;
        _tmpResumeTime = _cursor.getString(_cursorIndexOfResumeTime);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpTakenTime;
        _tmpTakenTime = _cursor.getString(_cursorIndexOfTakenTime);
        final int _tmpColorStatus;
        _tmpColorStatus = _cursor.getInt(_cursorIndexOfColorStatus);
        final int _tmpDrawableImg;
        _tmpDrawableImg = _cursor.getInt(_cursorIndexOfDrawableImg);
        final int _tmpColorPriority;
        _tmpColorPriority = _cursor.getInt(_cursorIndexOfColorPriority);
        final String _tmpNameZone;
        _tmpNameZone = _cursor.getString(_cursorIndexOfNameZone);
        final String _tmpDescriptionZone;
        _tmpDescriptionZone = _cursor.getString(_cursorIndexOfDescriptionZone);
        final int _tmpPriorityId;
        _tmpPriorityId = _cursor.getInt(_cursorIndexOfPriorityId);
        final Float _tmpDistance;
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _tmpDistance = null;
        } else {
          // A stored distance of 0 is read as 0.0f and does not become null. Only a real SQL NULL
          // yields null.
          _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        final String _tmpDescHistory;
        _tmpDescHistory = _cursor.getString(_cursorIndexOfDescHistory);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final Boolean _tmpRepetitive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRepetitive);
        }
        if (_tmp == null) {
          _tmpRepetitive = null;
        } else {
          _tmpRepetitive = _tmp != 0;
        }
        // Same argument order as the list readers. A change to TaskEntity's constructor has to be
        // repeated in all three places.
        _result = new TaskEntity(_tmpDescription,_tmpScheduledDescription,_tmpDueDate,_tmpEndedDate,_tmpInspector,_tmpPriority,_tmpPriorityCode,_tmpRunTime,_tmpStartedDate,_tmpStatusTask,_tmpTask,_tmpZones,_tmpInspectorDescription,_tmpPriorityDescription,_tmpPriorityDescriptionTranslation,_tmpStatusTaskCode,_tmpStatusTaskDescription,_tmpStatusTaskDescriptionTranslation,_tmpTaskDescription,_tmpId,_tmpCloseTime,_tmpDuration,_tmpPauseTime,_tmpRemainingTime,_tmpResumeTime,_tmpStartTime,_tmpTakenTime,_tmpColorStatus,_tmpDrawableImg,_tmpColorPriority,_tmpNameZone,_tmpDescriptionZone,_tmpPriorityId,_tmpDistance,_tmpDescHistory,_tmpStartDate,_tmpRepetitive);
      } else {
        // Callers must handle null here, because no matching priorityId is not reported any other
        // way.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query goes back to the pool after the cursor is closed, even when the mapping
      // throws.
      _statement.release();
    }
  }
}
