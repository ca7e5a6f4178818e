/*
 * A Room DAO for TaskEntity rows: replacing inserts, a single-row lookup by status, and lists of
 * all rows or of the rows with a given task_id.
 */
package com.brimebex.inspection.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.brimebex.inspection.entities.TaskEntity

@Dao
interface TaskDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTask(task: TaskEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllTasks(tasks: List<TaskEntity>)


    /**
     * The argument is compared with the status column and one row is returned.
     */
    @Query("SELECT * FROM TaskEntity WHERE status = :task")
    fun getTask(task: Int): TaskEntity

    @get:Query("SELECT * FROM TaskEntity")
    val tasks: List<TaskEntity>

    @Query("SELECT * FROM TaskEntity WHERE task_id = :code")
    fun getTasks(code: Int): List<TaskEntity>

    @Query("DELETE FROM TaskEntity")
    fun clear()
}
