/*
 * Every field is nullable with a null default, so any subset can be set.
 */
package com.brimebex.inspection.body

import com.google.gson.annotations.SerializedName

/**
 * userId has no annotation, so Gson uses its field name as the key.
 */
data class UpdateProfileBody(
    @SerializedName("Description")
    var description : String? = null,
    @SerializedName("Email")
    var email : String? = null,
    @SerializedName("Language")
    var language : String? = null,
    @SerializedName("MobileNumber")
    var mobileNumber : String? = null,
    @SerializedName("Photo")
    var photo: String? = null,
    var userId : Int? = null
)
