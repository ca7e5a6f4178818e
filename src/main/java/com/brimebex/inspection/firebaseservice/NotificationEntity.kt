/*
 * Holds one push notification's fields and makes them Parcelable so they can travel as an intent
 * extra. writeToParcel and the Parcel constructor must handle fields in the same order: title,
 * taskId, priority, priorityTask, isOnDuty, subTaskId, task940.
 */
package com.brimebex.inspection.firebaseservice

import android.os.Parcel
import android.os.Parcelable

data class NotificationEntity(
        var title: String,
        var taskId: String,
        var priority: String,
        var priorityTask: String,
        var isOnDuty: Int = 0,
        val subTaskId: String,
        var task940: String?
) : Parcelable {
    /**
     * Gives Gson a no-argument constructor that sets empty strings and isOnDuty 0.
     */
    constructor() : this("", "", "", "", 0, "", "")

    /**
     * A null string read back becomes "", so a null task940 returns as empty rather than null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: ""

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(taskId)
        parcel.writeString(priority)
        parcel.writeString(priorityTask)
        parcel.writeInt(isOnDuty)
        parcel.writeString(subTaskId)
        parcel.writeString(task940)

    }

    /**
     * Returns 0 because the entity holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationEntity> {
        override fun createFromParcel(parcel: Parcel): NotificationEntity {
            return NotificationEntity(parcel)
        }

        override fun newArray(size: Int): Array<NotificationEntity?> {
            return arrayOfNulls(size)
        }
    }
}
