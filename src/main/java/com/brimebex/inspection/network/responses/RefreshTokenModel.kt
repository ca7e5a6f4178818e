/*
 * Data class pairing a data string with a success flag, with no logic.
 */
package com.brimebex.inspection.network.responses

data class RefreshTokenModel(
    val data: String,
    val success: Boolean
)
