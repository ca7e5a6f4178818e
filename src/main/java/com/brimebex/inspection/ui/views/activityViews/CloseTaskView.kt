/*
 * Contract for the close task screen: progress, error messages and a close-task success callback.
 */
package com.brimebex.inspection.ui.views.activityViews

interface CloseTaskView {

   fun showProgress()

   fun hideProgress()

   fun onFailure(appErrorMessage: String)

   fun onSuccessCloseTask()

}
