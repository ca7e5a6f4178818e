/*
 * Response type whose loadJson ignores its input, so nothing gets stored.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.JsonElement

class CloseTaskResponse : BaseResponse<Any?>() {
    override fun loadJson(jsonElement: JsonElement) {
    }
}
