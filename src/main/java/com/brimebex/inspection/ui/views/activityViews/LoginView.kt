/*
 * Contract for the login screen: progress, invalid credentials, error messages and moving to the
 * OTP screen with the login response and phone number.
 */
package com.brimebex.inspection.ui.views.activityViews

import com.brimebex.inspection.network.responses.LoginResponse

interface LoginView {

    fun showProgress()

    fun hideProgress()

    fun onCredentialsInvalid()

    fun onFailure(appErrorMessage: String)

    fun navigateToOtpScreen(loginResponse: LoginResponse, phoneNumber: String)

}
