package com.brimebex.inspection.ui.fragment

import com.brimebex.inspection.models.TaskZone

import java.util.Comparator

class TaskDistanceComparator<T> : Comparator<T> {

    override fun compare(p0: T, p1: T): Int {
        return compareValues((p0 as TaskZone).task.distance, (p1 as TaskZone).task.distance)
    }
}
