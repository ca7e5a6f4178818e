/*
 * Contract for the work order details screen: progress, failure messages and a parameterless check
 * callback.
 */
package com.brimebex.inspection.ui.views.activityViews

interface WorkOrderDetailsView {

    fun showProgress()

    fun hideProgress()

    fun onFailure(appErrorMessage: String)

    fun check()
}
