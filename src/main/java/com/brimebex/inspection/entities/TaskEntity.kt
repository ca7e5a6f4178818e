/*
 * Holds one task record that Gson reads from or writes to JSON, with each @SerializedName key
 * mapping a JSON field name onto a Kotlin property. Properties without an annotation, from
 * closeTime onward, are matched by their own names. As a data class, it gets equals, hashCode,
 * copy and toString over all constructor fields.
 */
package com.brimebex.inspection.entities

import com.google.gson.annotations.SerializedName

/**
 * task, id, colorStatus, drawableImg, colorPriority, priorityId and descHistory are declared
 * non-null, and every other field allows null. The var fields, such as statusTask, statusTaskCode,
 * runTime, startTime, remainingTime, priorityId and distance, can be reassigned on an existing
 * instance. Because they are constructor fields, reassigning one also changes equals and hashCode.
 */
data class TaskEntity (
    @SerializedName("Description")
    val description: String?,
    @SerializedName("ScheduledDescription")
    val scheduledDescription: String?,
    @SerializedName("DueDate")
    val dueDate: String?,
    @SerializedName("EndedDate")
    val endedDate: String?,
    @SerializedName("Inspector")
    val inspector: Int?,
    @SerializedName("Priority")
    val priority: Int?,
    @SerializedName("_Priority_code")
    val priorityCode: String?,
    @SerializedName("RunTime")
    var runTime: String?,
    @SerializedName("StartedDate")
    val startedDate: String?,
    @SerializedName("StatusTask")
    var statusTask: Int?,
    @SerializedName("Task")
    val task: Int,
    @SerializedName("Zones")
    val zones: String?,
    @SerializedName("_Inspector_description")
    val inspectorDescription: String?,
    @SerializedName("_Priority_description")
    val priorityDescription: String?,
    @SerializedName("_Priority_description_translation")
    val priorityDescriptionTranslation: String?,
    @SerializedName("_StatusTask_code")
    var statusTaskCode: String?,
    @SerializedName("_StatusTask_description")
    val statusTaskDescription: String?,
    @SerializedName("_StatusTask_description_translation")
    val statusTaskDescriptionTranslation: String?,
    @SerializedName("_Task_description")
    val taskDescription: String?,
    @SerializedName("_id")
    val id: Int,
    val closeTime: String?,
    val duration: String?,
    val pauseTime: String?,
    var remainingTime: String?,
    val resumeTime: String?,
    var startTime: String?,
    val takenTime: String?,
    val colorStatus: Int,
    val drawableImg: Int,
    val colorPriority: Int,
    val nameZone: String?,
    val descriptionZone: String?,
    var priorityId: Int,
    var distance: Float?,
    val descHistory: String,
    val startDate: String?,
    val repetitive: Boolean?
)
