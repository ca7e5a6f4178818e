/*
 * Contract for the live tracking screen, limited to progress display and error messages.
 */
package com.brimebex.inspection.ui.views.activityViews

interface LiveTrackingView {

   fun showProgress()

   fun hideProgress()

   fun onFailure(appErrorMessage: String)


}
