/*
 * Holds one task for the screens. Gson fills the annotated fields from the server's keys; under
 * Gson's default naming, the unannotated time and display fields match keys spelled like their own
 * names. statusTaskCode, remainingTime and distance are var and can change after construction. As
 * a data class, equals and hashCode cover them too, so changing one changes the hash.
 */
package com.brimebex.inspection.models

import android.os.Parcel
import android.os.Parcelable
import com.brimebex.inspection.network.mappers.Zone
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The task as the screens show it: TaskEntity's fields plus its zones. The SerializedName keys
 * are the server's, for the profile response that Gson parses straight into Task. Serializable for
 * intent extras; as a Parcelable it writes itself as one serialized value.
 */
data class Task(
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
    val runTime: String?,
    @SerializedName("StartedDate")
    val startedDate: String?,
    @SerializedName("StatusTask")
    val statusTask: Int?,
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
    val startTime: String?,
    val takenTime: String?,
    val colorStatus: Int,
    val drawableImg: Int,
    val colorPriority: Int,
    val nameZone: String?,
    val descriptionZone: String?,
    val priorityId: Int,
    var distance: Float?,
    @SerializedName("ZoneList")
    val zoneList: MutableList<Zone>,
    val descHistory: String?,
    val startDate: String?,
    @SerializedName("Repetitive")
    val repetitive: Boolean?
) : Serializable, Parcelable {

    // Java serialization writes the whole object, zoneList included, so every value it holds must
    // be Serializable or the write throws; flags are not used.
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    // 0 because no file descriptors are written.
    override fun describeContents() = 0

    // A companion object named CREATOR shows up to Java as the static field Task.CREATOR, which
    // Parcelable unmarshalling looks up.
    companion object CREATOR : Parcelable.Creator<Task> {
        /**
         * Must read exactly what writeToParcel wrote; a parcel holding anything else fails the
         * cast.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.readSerializable() as Task

        /**
         * Gives an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<Task>(size)
    }
}
