/*
 * Turns a route JSON object into three strings: an encoded polyline, a duration text and a
 * distance text. Only the first entry of "routes" and the first entry of its "legs" are read. The
 * properties can only be set from inside the class, so callers read them after loadJson returns.
 * An empty or JSON-null element leaves them as they were.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.JsonElement
import com.brimebex.inspection.util.JsonUtility

class DirectionResponse : BaseResponse<Any?>() {
    var polyLine: String? = null
        private set
    var duration: String? = null
        private set
    var distance: String? = null
        private set

    override fun loadJson(jsonElement: JsonElement) {
        // When the inherited list holds entries, it is emptied and polyLine is reset to "" before
        // the new element is read.
        if (list != null && list.size > 0) {
            list.clear()
            polyLine = ""
        }
        if (JsonUtility.isJsonElementNull(jsonElement)) return
        val jsonObject = jsonElement.asJsonObject
        val jsonArray = JsonUtility.getJsonArray(jsonObject, "routes")
        if (jsonArray != null && jsonArray.size() > 0) {
            val item = JsonUtility.getJsonObject(jsonArray, 0)
            if (item != null) {
                val overview = JsonUtility.getJsonObject(item, "overview_polyline")
                // Requires "overview_polyline" inside the first route; if it is absent, the !!
                // throws.
                polyLine = JsonUtility.getString(overview!!, "points")
                val legs = JsonUtility.getJsonArray(item, "legs")
                if (legs != null && legs.size() > 0) {
                    // Reads the nested "text" field, so a first leg whose duration object has text
                    // "12 mins" sets duration to "12 mins". The same applies to distance below,
                    // and each object must be present or the !! throws.
                    duration = JsonUtility.getString(
                        JsonUtility.getJsonObject(legs[0].asJsonObject, "duration")!!,
                        "text"
                    )
                    distance = JsonUtility.getString(
                        JsonUtility.getJsonObject(legs[0].asJsonObject, "distance")!!,
                        "text"
                    )
                }
            }
        }
    }

    override fun toString(): String {
        return "DirectionResponse{" +
                "polyLine='" + polyLine + '\'' +
                ", duration='" + duration + '\'' +
                ", distance='" + distance + '\'' +
                '}'
    }
}
