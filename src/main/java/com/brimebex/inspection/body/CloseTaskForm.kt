/*
 * Seven read-only values, five strings and two booleans, with data-class equality.
 */
package com.brimebex.inspection.body

data class CloseTaskForm (
    val Action: String,
    val Feedback : String,
    val Inspector : String,
    val RunDate: String,
    val ScheduledTask: String,
    val TaskSuccess: Boolean,
    val  Violation: Boolean
)
