/*
 * Data class holding a level, optional message text and a show_user flag.
 */
package com.brimebex.inspection.network.responses

data class Message(
    val level: String,
    val message: String?,
    val show_user: Boolean
)
