package com.brimebex.inspection.entities

import androidx.room.Entity

/**
 * A network.mappers.Zone flattened for the zones table, with the first location's coordinates
 * and the owning task's id. A zone shared by two tasks is stored once per task.
 */
@Entity(tableName = "zones", primaryKeys = ["id", "idTask"])
data class ZoneEntity(
    val description: String?,
    val latitude: Double?,
    val longitude: Double?,
    val notes: String?,
    val positionsZone: String?,
    val statusZone: Int?,
    val typeZone: Int?,
    val zoneDescription: String?,
    val statusZone_code: String?,
    val statusZone_description: String?,
    val statusZone_description_translation: String?,
    val typeZone_code: String?,
    val typeZone_description: String?,
    val typeZone_description_translation: String?,
    val beginDate: String?,
    val id: Int,
    val type: String?,
    val user: String?,
    val idTask: Int
)
