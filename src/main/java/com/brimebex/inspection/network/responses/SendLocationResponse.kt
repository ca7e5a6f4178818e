/*
 * Data class holding a nullable Data payload and a nullable success flag.
 */
package com.brimebex.inspection.network.responses

data class SendLocationResponse(
    val data: Data?,
    val success: Boolean?
)
