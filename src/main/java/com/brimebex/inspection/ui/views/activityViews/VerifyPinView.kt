/*
 * Contract for the PIN verification screen: verifying the PIN, showing a counter, progress and
 * failures.
 */
package com.brimebex.inspection.ui.views.activityViews

interface VerifyPinView {

     fun verifyPin()

     fun showCounter()

     fun showProgress()

     fun hideProgress()

     fun onFailure(appErrorMessage: String)

}
