/*
 * Contract for the main screen: progress, showing one TaskZone on a map, a data-received signal
 * and failure messages.
 */
package com.brimebex.inspection.ui.views.activityViews

import com.brimebex.inspection.models.TaskZone

interface MainView {

    fun showProgress()

    fun hideProgress()

    fun showTaskInMap(taskZone :TaskZone)

    fun onDataReceived()

    fun onFailure(message: String)

}
