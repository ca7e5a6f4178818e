/*
 * Pairs a list of Message entries with a nullable success flag.
 */
package com.brimebex.inspection.network.responses

data class ErrorResponse(
    val messages: List<Message>,
    val success: Boolean?
)
