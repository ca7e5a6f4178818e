package com.brimebex.inspection.network.mappers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A zone of a task as the server sends it in ZoneList; the underscore names are the server's keys.
 * Serializable because Task is; as a Parcelable it writes itself as one serialized value.
 */
data class Zone(
    @field:SerializedName("Description")
    val description: String?,
    @field:SerializedName("Notes")
    val notes: String?,
    @field:SerializedName("PositionsZone")
    val positionsZone: String?,
    @field:SerializedName("StatusZone")
    val statusZone: Int?,
    @field:SerializedName("TypeZone")
    val typeZone: Int?,
    @field:SerializedName("ZoneDescription")
    val zoneDescription: String?,
    val _StatusZone_code: String?,
    val _StatusZone_description: String?,
    val _StatusZone_description_translation: String?,
    val _TypeZone_code: String?,
    val _TypeZone_description: String?,
    val _TypeZone_description_translation: String?,
    val _beginDate: String?,
    val _id: Int?,
    val _type: String?,
    val _user: String?,
    @field:SerializedName("Location")
    val location: MutableList<Location>?
) : Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Zone> {
        override fun createFromParcel(parcel: Parcel) = parcel.readSerializable() as Zone

        override fun newArray(size: Int) = arrayOfNulls<Zone>(size)
    }
}
