/*
 * Nullable latitude and longitude pair that Gson fills from capitalized JSON keys and that can be
 * passed between Android components as a Parcelable or Serializable.
 */
package com.brimebex.inspection.network.mappers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Location(
    @field:SerializedName("Latitude")
    var latitude: Double?,
    @field:SerializedName("Longitude")
    var longitude: Double?
) : Parcelable, Serializable {
    /**
     * Reads values in the same order writeToParcel wrote them, and a null or non-Double slot
     * becomes null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    /**
     * writeValue keeps nulls, so an absent coordinate survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
