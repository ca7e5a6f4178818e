/*
 * loadJson has an empty body, so parsing reads nothing from the response.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.JsonElement

class StringResponse: BaseResponse<Any>() {

    override fun loadJson(jsonElement: JsonElement) {

    }


}
