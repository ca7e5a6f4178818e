/*
 * A Room DAO for ZoneEntity rows: replacing inserts, a list of every zone or of the zones with a
 * given task_id, and a wipe.
 */
package com.brimebex.inspection.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.brimebex.inspection.entities.ZoneEntity

@Dao
interface ZoneDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertZone(zone: ZoneEntity)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllZones(zones: List<ZoneEntity>)

    @get:Query("SELECT * FROM ZoneEntity")
    val zones: List<ZoneEntity>

    /**
     * Filters on the task_id column.
     */
    @Query("SELECT * FROM ZoneEntity WHERE task_id = :id ")
    fun getZonesByIdTask(id: Int): List<ZoneEntity>


    @Query("DELETE FROM ZoneEntity")
    fun clear()

}
