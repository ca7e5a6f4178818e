/*
 * A Room database with four tables: User, StatusTask, TaskEntity and ZoneEntity, at schema version
 * 2 with no exported schema. It provides one DAO per table and a single instance for the whole
 * process. getInstance creates that instance on first use and allows queries on the main thread.
 * deleteAllTables empties every table through its DAO.
 */
package com.brimebex.inspection.database

import android.content.Context

import androidx.room.Database
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.brimebex.inspection.database.dao.StatusTaskDao
import com.brimebex.inspection.database.dao.TaskDao
import com.brimebex.inspection.database.dao.UserDao
import com.brimebex.inspection.database.dao.ZoneDao
import com.brimebex.inspection.entities.TaskEntity
import com.brimebex.inspection.entities.ZoneEntity
import com.brimebex.inspection.models.StatusTask
import com.brimebex.inspection.models.User
import com.orhanobut.logger.Logger

@Database(
    entities = [User::class, StatusTask::class, TaskEntity::class, ZoneEntity::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    companion object {
        private val DB_NAME = "inspection.db"

        private var mInstance: AppDatabase? = null
        /**
         * The lock on the class object means callers racing on the first call build only one
         * instance. The context is used only by that first build, and later calls return the
         * cached object.
         */
        fun getInstance(context: Context): AppDatabase {

            synchronized(AppDatabase::class.java) {
                if (mInstance == null) {
                    mInstance = Room.databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                        .allowMainThreadQueries()
                        .build()
                }
            }
            return mInstance!!
        }
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        TODO("Not yet implemented")
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        TODO("Not yet implemented")
    }


    /**
     * Each DAO runs its own DELETE and no transaction is opened here, so an exception partway
     * through leaves the earlier tables already empty.
     */
    fun deleteAllTables() {
        Logger.i("delete data base")

        userDao.clear()
        statusTaskDao.clear()
        taskDao.clear()
        zoneDao.clear()
    }

    abstract val statusTaskDao: StatusTaskDao

    abstract val taskDao: TaskDao

    abstract val userDao: UserDao

    abstract val zoneDao: ZoneDao

}
