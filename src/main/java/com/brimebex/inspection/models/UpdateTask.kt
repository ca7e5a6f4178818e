package com.brimebex.inspection.models

import com.google.gson.annotations.SerializedName

/**
 * The "data" of a runTimeTask response; runDate is a server date-time.
 */
data class UpdateTask(
    @SerializedName("RunDate")
    val runDate: String?
)
