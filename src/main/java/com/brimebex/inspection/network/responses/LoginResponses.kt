/*
 * Reads the top-level "token" and "refreshToken" strings into fields that start as empty strings
 * before parsing.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.JsonElement

class LoginResponses : BaseResponse<Any>() {
    var token: String=""
    var refreshToken: String=""

    override fun loadJson(jsonElement: JsonElement) {
        token = jsonElement.asJsonObject["token"].asString
        refreshToken = jsonElement.asJsonObject["refreshToken"].asString
    }
}
