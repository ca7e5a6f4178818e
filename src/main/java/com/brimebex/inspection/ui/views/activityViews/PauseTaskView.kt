/*
 * Contract for the pause task screen: progress, failure messages and showing an updated Task.
 */
package com.brimebex.inspection.ui.views.activityViews

import com.brimebex.inspection.models.Task

interface PauseTaskView {

   fun showProgress()

   fun hideProgress()

   fun onFailure(message: String)

   fun displayUpdatedTask( task:Task )
}
