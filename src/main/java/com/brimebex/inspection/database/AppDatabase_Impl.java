/*
 * Builds and opens the SQLite database behind AppDatabase and hands out its data access objects.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates or drops the four tables. On
 * every open, that delegate gives the connection to the invalidation tracker from
 * createInvalidationTracker. Each DAO getter builds its implementation on first use against this
 * same database object, so all DAOs share one connection and its transactions. clearAllTables
 * empties all four tables in a single transaction.
 */
package com.brimebex.inspection.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brimebex.inspection.database.dao.StatusTaskDao;
import com.brimebex.inspection.database.dao.StatusTaskDao_Impl;
import com.brimebex.inspection.database.dao.TaskDao;
import com.brimebex.inspection.database.dao.TaskDao_Impl;
import com.brimebex.inspection.database.dao.UserDao;
import com.brimebex.inspection.database.dao.UserDao_Impl;
import com.brimebex.inspection.database.dao.ZoneDao;
import com.brimebex.inspection.database.dao.ZoneDao_Impl;

/**
 * The implementation Room.databaseBuilder loads by name, in the form Room generates. Its tables
 * and columns are the ones the four DAO implementations read and write. There are no migrations:
 * the schema is created once, at version 2, and RoomOpenHelper stores the identity hash beside it.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO written inside its getter's synchronized block is fully visible to
   * threads that read the field without the lock; the same holds for the three fields below.
   */
  private volatile UserDao _userDao;

  private volatile StatusTaskDao _statusTaskDao;

  private volatile TaskDao _taskDao;

  private volatile ZoneDao _zoneDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 2 is the schema version recorded in the file. The same hash string is passed as both the
    // identity and the legacy hash, and RoomOpenHelper checks it against the one stored in the
    // file when it opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call harmless. Boolean fields such as onDuty and
        // Repetitive are kept as INTEGER columns, and a nullable field gives a column without NOT
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `description` TEXT, `email` TEXT, `mobileNumber` TEXT, `photo` TEXT, `employeeID` TEXT, `onDuty` INTEGER, `token` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `StatusTask` (`id` INTEGER NOT NULL, `Code` TEXT NOT NULL, `Task` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`description` TEXT, `scheduledDescription` TEXT, `dueDate` TEXT, `endedDate` TEXT, `inspector` INTEGER, `priority` INTEGER, `priorityCode` TEXT, `runTime` TEXT, `startedDate` TEXT, `statusTask` INTEGER, `task` INTEGER NOT NULL, `zones` TEXT, `inspectorDescription` TEXT, `priorityDescription` TEXT, `priorityDescriptionTranslation` TEXT, `statusTaskCode` TEXT, `statusTaskDescription` TEXT, `statusTaskDescriptionTranslation` TEXT, `taskDescription` TEXT, `id` INTEGER NOT NULL, `closeTime` TEXT, `duration` TEXT, `pauseTime` TEXT, `remainingTime` TEXT, `resumeTime` TEXT, `startTime` TEXT, `takenTime` TEXT, `colorStatus` INTEGER NOT NULL, `drawableImg` INTEGER NOT NULL, `colorPriority` INTEGER NOT NULL, `nameZone` TEXT, `descriptionZone` TEXT, `priorityId` INTEGER NOT NULL, `distance` REAL, `descHistory` TEXT NOT NULL, `startDate` TEXT, `Repetitive` INTEGER, PRIMARY KEY(`id`))");
        // The composite key (id, idTask) lets one zone id hold a separate row for each task; two
        // rows can share an id only when their idTask differs.
        db.execSQL("CREATE TABLE IF NOT EXISTS `zones` (`description` TEXT, `latitude` REAL, `longitude` REAL, `notes` TEXT, `positionsZone` TEXT, `statusZone` INTEGER, `typeZone` INTEGER, `zoneDescription` TEXT, `statusZone_code` TEXT, `statusZone_description` TEXT, `statusZone_description_translation` TEXT, `typeZone_code` TEXT, `typeZone_description` TEXT, `typeZone_description_translation` TEXT, `beginDate` TEXT, `id` INTEGER NOT NULL, `type` TEXT, `user` TEXT, `idTask` INTEGER NOT NULL, PRIMARY KEY(`id`, `idTask`))");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `User`");
        db.execSQL("DROP TABLE IF EXISTS `StatusTask`");
        db.execSQL("DROP TABLE IF EXISTS `tasks`");
        db.execSQL("DROP TABLE IF EXISTS `zones`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the opened connection in the base class, then sets up the invalidation tracker's
        // bookkeeping on it; this runs on every open, not only the first.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }
    }, "28b40353624c705f6764011d3f1dfb7c", "28b40353624c705f6764011d3f1dfb7c");
    // A null config.name gives an in-memory database; otherwise the name is the database file's
    // name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the four tables whose changes are tracked; a table left out here would raise no change
    // notifications.
    return new InvalidationTracker(this, "User", "StatusTask", "tasks", "zones");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four DELETEs commit together; if one throws, endTransaction runs without
      // setTransactionSuccessful and none of them takes effect.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `StatusTask`");
      _db.execSQL("DELETE FROM `tasks`");
      _db.execSQL("DELETE FROM `zones`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UserDao getUserDao() {
    // Double-checked locking: the unlocked null test is the fast path after the first call, and
    // the second test inside the lock keeps two threads from each creating a UserDao_Impl. The
    // other three getters follow the same pattern.
    if (_userDao == null) {
      synchronized(this) {
        if (_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
      }
    }
    return _userDao;
  }

  @Override
  public StatusTaskDao getStatusTaskDao() {
    if (_statusTaskDao == null) {
      synchronized(this) {
        if (_statusTaskDao == null) {
          _statusTaskDao = new StatusTaskDao_Impl(this);
        }
      }
    }
    return _statusTaskDao;
  }

  @Override
  public TaskDao getTaskDao() {
    if (_taskDao == null) {
      synchronized(this) {
        if (_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
      }
    }
    return _taskDao;
  }

  @Override
  public ZoneDao getZoneDao() {
    if (_zoneDao == null) {
      synchronized(this) {
        if (_zoneDao == null) {
          _zoneDao = new ZoneDao_Impl(this);
        }
      }
    }
    return _zoneDao;
  }
}
