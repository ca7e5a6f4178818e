/*
 * Orders TaskZone items by descZone; Kotlin's compareValues puts a null descZone before any
 * non-null one.
 */
package com.brimebex.inspection.ui.fragment

import com.brimebex.inspection.models.TaskZone

import java.util.Comparator

class DescZoneComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as TaskZone).descZone, (b as TaskZone).descZone)
    }
}
