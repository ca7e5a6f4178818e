/*
 * Parsing has a side effect: the "data" string, read through JsonUtility.getString, is passed
 * straight to the application's setAccessToken.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.JsonElement
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.util.JsonUtility

class RefreshTokenResponse:BaseResponse<Any>() {
    override fun loadJson(jsonElement: JsonElement) {
        val json = jsonElement.asJsonObject
        val token = JsonUtility.getString(json,"data")
        DispachingApplication.instance!!.setAccessToken(token)
    }
}
