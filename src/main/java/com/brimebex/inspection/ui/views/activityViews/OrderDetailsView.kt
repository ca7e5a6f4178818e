/*
 * Contract for the order details screen: progress, failures, a data-received signal, and Task
 * callbacks for a fetch, an update and a map marker.
 */
package com.brimebex.inspection.ui.views.activityViews

import com.brimebex.inspection.models.Task

interface OrderDetailsView {

    fun showProgress()

    fun hideProgress()

    fun onDataReceived()

    fun onFailure(message: String)

    fun onSuccessGetTask(task : Task)

    fun onSuccessUpdateTask (task:Task)

    fun displayMarker(task : Task)
}
