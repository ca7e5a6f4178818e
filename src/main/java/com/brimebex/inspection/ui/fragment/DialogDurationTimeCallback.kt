/*
 * Writes the duration of a directions result into the given text view, taking the duration value
 * from the first leg of the first route and formatting it with DateAndTimeUtility.getDurationTime.
 */
package com.brimebex.inspection.ui.fragment

import androidx.appcompat.widget.AppCompatTextView

import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.model.Leg
import com.brimebex.inspection.util.DateAndTimeUtility

class DialogDurationTimeCallback(val tvDurationTime: AppCompatTextView) : DirectionCallback {
    override fun onDirectionSuccess(direction: Direction?) {
        val route = direction?.routeList
        var duration: Long? = null

        // Check if route is not null
        if (route != null && route.size > 0) {
            val legList = route?.get(0)?.legList


            val leg: Leg? = legList?.get(0)


            duration = leg?.duration?.value

            tvDurationTime.text = DateAndTimeUtility.getDurationTime(duration)

        }
    }

    /**
     * A failed request leaves the text view unchanged; nothing is logged or shown.
     */
    override fun onDirectionFailure(t: Throwable?) {
    }
}
