/*
 * Callbacks for a map screen: task markers to display, one updated task, progress toggles and
 * failure messages.
 */
package com.brimebex.inspection.ui.views.fragmentViews

import com.brimebex.inspection.models.Task

interface MapFragmentView {

    fun onDataReceived()

    fun displayMarkers(tasks: List<Task>)

    fun onSuccessUpdateTask(task: Task)

    fun showProgress()

    fun hideProgress()

    fun onFailure(message: String)


}
