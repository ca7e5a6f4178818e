package com.brimebex.inspection.network.responses

import com.google.gson.JsonElement

/**
 * The on/off duty answer; callers only need it to arrive, so loadJson reads nothing.
 */
class OnDutyResponse : BaseResponse<Any>() {

    override fun loadJson(jsonElement: JsonElement) {
    }
}
