/*
 * Callbacks for a screen showing task zones: progress toggles, the received list, or an error
 * message.
 */
package com.brimebex.inspection.ui.views.fragmentViews

import com.brimebex.inspection.models.TaskZone

interface HistoryFragmentView {

    fun showProgress()

    fun hideProgress()

    fun dataReceived(tasks: List<TaskZone>)

    fun onFailure(appErrorMessage: String)


}
