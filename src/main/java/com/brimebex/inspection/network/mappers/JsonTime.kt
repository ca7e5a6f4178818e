/*
 * Seven nullable string timings; Gson reads them by these exact property names.
 */
package com.brimebex.inspection.network.mappers

data class JsonTime (
    val closeTime: String?,
    val duration: String?,
    val pauseTime: String?,
    val remainingTime: String?,
    val resumeTime: String?,
    val startTime: String?,
    val takenTime: String?
)
