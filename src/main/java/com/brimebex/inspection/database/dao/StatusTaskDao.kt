/*
 * A Room DAO for StatusTask rows: inserts that replace on a key conflict, single-row lookups by
 * the Code or Task column, a full listing, and a wipe.
 */
package com.brimebex.inspection.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.brimebex.inspection.models.StatusTask

@Dao
interface StatusTaskDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStatusTask(statusTask: StatusTask)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllStatusTask(statusTasks: List<StatusTask>)

    @Query("SELECT * FROM StatusTask WHERE Code = :code")
    fun getStatusTaskByCode(code: String): StatusTask

    /**
     * The argument is compared with the Task column, despite its name.
     */
    @Query("SELECT * FROM StatusTask WHERE Task = :status")
    fun getTask(status: String): StatusTask

    @Query("SELECT * FROM StatusTask")
    fun getTasks(): List<StatusTask>


    @Query("DELETE FROM StatusTask")
    fun clear()
}
