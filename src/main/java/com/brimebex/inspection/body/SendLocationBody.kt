/*
 * Immutable location report: name, numeric inspector, string coordinates and a status.
 */
package com.brimebex.inspection.body

data class SendLocationBody(
    val fullName: String,
    val inspector: Int,
    val latitude: String,
    val longitude: String,
    val inspectorStatus: String
)
