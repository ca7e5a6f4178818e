package com.brimebex.inspection.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One entry of the server's StatusTask map: code is the key, task the value.
 */
@Entity
data class StatusTask(
    @PrimaryKey
    val id: Int,
    @ColumnInfo(name = "Code")
    val code: String,
    @ColumnInfo(name = "Task")
    val task: String
)
