/*
 * Orders TaskZone items by their task's distance, ascending; compareValues sorts a null distance
 * first.
 */
package com.brimebex.inspection.ui.fragment

import com.brimebex.inspection.models.TaskZone

import java.util.Comparator

class TaskDistanceComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return compareValues((a as TaskZone).task.distance, (b as TaskZone).task.distance)
    }
}
