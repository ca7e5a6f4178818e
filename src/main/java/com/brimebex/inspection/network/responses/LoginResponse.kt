/*
 * Reads the "phoneOtp" string inside the response's "data" object into phoneOtp, which stays null
 * until loadJson runs.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.JsonElement
import com.brimebex.inspection.util.JsonUtility

class LoginResponse : BaseResponse<Any>() {
    var phoneOtp: String? = null

    override fun loadJson(jsonElement: JsonElement) {
        val json = jsonElement.asJsonObject
        val data = JsonUtility.getJsonObject(json, "data")
        phoneOtp = data!!.asJsonObject["phoneOtp"].asString
    }
}
