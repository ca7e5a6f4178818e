/*
 * A Room DAO for the User table, which holds the signed-in user.
 */
package com.brimebex.inspection.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.brimebex.inspection.models.User

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: User)

    /**
     * Reads the whole table into one User.
     */
    @get:Query("SELECT * FROM User ")
    val user: User

    @Query("DELETE FROM User")
    fun clear()
}
