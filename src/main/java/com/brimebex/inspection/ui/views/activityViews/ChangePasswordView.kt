/*
 * Contract for the change password screen: progress, error messages and a changePassword callback
 * taking the password.
 */
package com.brimebex.inspection.ui.views.activityViews

interface ChangePasswordView {

   fun showProgress()

   fun hideProgress()

   fun onFailure(appErrorMessage: String)

   fun changePassword(password:String)

}
