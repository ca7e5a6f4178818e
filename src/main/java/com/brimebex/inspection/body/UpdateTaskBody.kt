/*
 * Defaults allow building it with no arguments: empty strings and zero.
 */
package com.brimebex.inspection.body

data class UpdateTaskBody (
    val Action: String = "",
    val Feedback : String = "",
    val RunDate: String = "",
    val ScheduledTask : String = "",
    val Inspector: Int = 0

)
