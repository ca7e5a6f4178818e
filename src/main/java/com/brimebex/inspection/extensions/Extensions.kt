/*
 * Two string extensions: one parses a "lat,lng" string into a LatLng, falling back to 0,0 when the
 * string is empty or has no comma; the other reorders a date prefix.
 */
package com.brimebex.inspection.extensions

import com.google.android.gms.maps.model.LatLng

/**
 * Only the first two comma fields are read, so "12.5,7.25,x" gives LatLng(12.5, 7.25).
 */
fun String.getLocationFromString() = if (this.isNotEmpty()) if (this.indexOf(",") != -1) {
    val result = split(",".toRegex()).toTypedArray()
    LatLng(result[0].toDouble(), result[1].toDouble())
} else LatLng(0.0, 0.0) else LatLng(0.0, 0.0)

/**
 * Reorders a yyyy-MM-dd prefix into dd.MM.yyyy; null, empty or ≤9-character input returns "".
 */
fun String?.getFullDate(): String {
    return if (this != null && this.isNotEmpty()) {
        if (this.length > 9) {
            this.substring(8, 10) + "." + this.substring(5, 7) + "." + this.substring(0, 4)
        } else {
            ""
        }

    } else {
        ""
    }
}
