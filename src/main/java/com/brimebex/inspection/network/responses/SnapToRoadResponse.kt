/*
 * Turns a snapped-points response into LatLng values, adding one for each entry that has a
 * "location" object. A null element, a null object, or a missing or empty "snappedPoints" array
 * ends parsing quietly and leaves the list unchanged.
 */
package com.brimebex.inspection.network.responses

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonElement
import com.brimebex.inspection.util.JsonUtility
import com.orhanobut.logger.Logger

class SnapToRoadResponse:BaseResponse<Any>() {

    /**
     * These keep the last point read, so after three points they hold the third point's
     * coordinates.
     */
    var latitude=0.0
    var longitude=0.0
    private var mLatLngList: MutableList<LatLng> = ArrayList()

    /**
     * Returns the stored list itself, so a caller's changes show up in this object.
     */
    fun getLatLngList(): MutableList<LatLng> {
        return mLatLngList
    }

    fun setLatLngList(mLatLngList: MutableList<LatLng>) {
        this.mLatLngList = mLatLngList
    }

    override fun loadJson(jsonElement: JsonElement) {
        if (JsonUtility.isJsonElementNull(jsonElement))
        {
            Logger.i("SnapToRoadEntity json element is null")
            return
        }
        val json = jsonElement.asJsonObject
        if (JsonUtility.isJsonElementNull(json))
        {
            Logger.i("SnapToRoadEntity json is null")
            return
        }
        val jsonArray = JsonUtility.getJsonArray(json,"snappedPoints")
        if (jsonArray==null||jsonArray.size()<=0)
            return


        // Entries that aren't objects or lack "location" are skipped. Points are appended to the
        // existing list, so a second loadJson call adds to the first call's points.
        for (i in 0..jsonArray.size()-1)
        {
            val jsonObject = JsonUtility.getJsonObject(jsonArray,i)
            if (jsonObject == null)
                continue
            val locationObject = JsonUtility.getJsonObject(jsonObject, "location")
            if (locationObject != null) {
                latitude = JsonUtility.getDouble(locationObject, "latitude")
                 longitude = JsonUtility.getDouble(locationObject, "longitude")
                mLatLngList.add(LatLng(latitude,longitude))
            }
        }

    }

    override fun toString(): String {
        return "SnapToRoadResponse{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", mLatLngList=" + mLatLngList +
                '}'
    }
}
