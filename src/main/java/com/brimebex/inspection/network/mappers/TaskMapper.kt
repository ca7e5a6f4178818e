package com.brimebex.inspection.network.mappers

import com.google.gson.annotations.SerializedName

/**
 * Gson matches JSON keys by the SerializedName strings, so renaming a property does not affect
 * parsing but changing a string does. Gson skips the constructor here, so a missing Task or _id
 * reads as 0, not an error.
 */
data class TaskMapper (
    @field:SerializedName("Description")
    val description: String?,
    @field:SerializedName("ScheduledDescription")
    val scheduledDescription: String?,
    @field:SerializedName("DueDate")
    val dueDate: String?,
    @field:SerializedName("EndedDate")
    val endedDate: String?,
    @field:SerializedName("Inspector")
    val inspector: Int?,
    @field:SerializedName("Priority")
    val priority: Int?,
    @field:SerializedName("_Priority_code")
    val priorityCode: String?,
    @field:SerializedName("RunTime")
    val runTime: String?,
    @field:SerializedName("StartedDate")
    val startedDate: String?,
    @field:SerializedName("StatusTask")
    val statusTask: Int?,
    @field:SerializedName("Task")
    val task: Int,
    @field:SerializedName("ZoneList")
    val zoneList: ArrayList<Zone>?,
    @field:SerializedName("Zones")
    val zones: String?,
    @field:SerializedName("_Inspector_description")
    val inspectorDescription: String?,
    @field:SerializedName("_Priority_description")
    val priorityDescription: String?,
    @field:SerializedName("_Priority_description_translation")
    val priorityDescriptionTranslation: String?,
    @field:SerializedName("_StatusTask_code")
    val statusTaskCode: String?,
    @field:SerializedName("_StatusTask_description")
    val statusTaskDescription: String?,
    @field:SerializedName("_StatusTask_description_translation")
    val statusTaskDescriptionTranslation: String?,
    @field:SerializedName("_Task_description")
    val taskDescription: String?,
    @field:SerializedName("_id")
    val id: Int,
    @field:SerializedName("jsonTime")
    val jsonTime: JsonTime?,
    @field:SerializedName("Repetitive")
    val repetitive: Boolean?
)
