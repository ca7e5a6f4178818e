package com.brimebex.inspection.body

import com.google.gson.annotations.SerializedName

/**
 * onDuty goes under the server's user key OnDuty; userId has no SerializedName, as in
 * UpdateProfileBody.
 */
data class OnDutyBody(
    @SerializedName("OnDuty")
    var onDuty: Boolean? = null,
    var userId: Int? = null
)
