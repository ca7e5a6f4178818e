/*
 * Starts phone login: loginUser rejects an empty username, otherwise prefixes it with
 * BaseConstant.KSA_PREFIX and posts it through the user service. The call runs on the IO scheduler
 * and results arrive on the main thread; the LoginView shows progress on subscribe and, when the
 * response carries a phone OTP, moves to the OTP screen with that response and the full number.
 */
package com.brimebex.inspection.ui.presenter.activityPresenter

import android.app.Activity
import android.util.Log

import com.brimebex.inspection.body.LoginBodyForm
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.LoginResponse
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.views.activityViews.LoginView
import com.brimebex.inspection.util.StringUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LoginPresenter(
    private val mLoginView: LoginView,
    private val mActivity: Activity
) : BasePresenter() {

    /**
     * Sets the lateinit mServiceFactory before loginUser can use it.
     */
    init {
        initializeServiceFactory()

    }

    fun loginUser(username: String) {
        // An empty or null username ends here with onCredentialsInvalid and no request.
        if (StringUtil.isEmptyOrNull(username)) {
            mLoginView.onCredentialsInvalid()
        } else {
            // For username "500123", the number sent is KSA_PREFIX followed by "500123"; the same
            // string is handed to the OTP screen.
            val phoneNumber: String = BaseConstant.KSA_PREFIX + username

            val userForm = LoginBodyForm()
            userForm.phoneNumber = phoneNumber
            Log.i(LoginPresenter::class.java.name, "LoginBodyForm :" + userForm)
            (mServiceFactory as ServiceFactory)
                .userService!!
                .loginUser(userForm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<LoginResponse> {
                    override fun onSubscribe(d: Disposable) {
                        mLoginView.showProgress()
                        Log.i(LoginPresenter::class.java.name, "onSubscribe")
                    }

                    override fun onNext(loginResponse: LoginResponse) {
                        Log.i(LoginPresenter::class.java.name, "onNext")
                        // A response without an OTP is treated as a failure and reported with an
                        // empty message.
                        if (!StringUtil.isEmptyOrNull(loginResponse.phoneOtp)) {
                            mLoginView.hideProgress()
                            mLoginView.navigateToOtpScreen(loginResponse, phoneNumber)
                        }
                        else{
                            mLoginView.hideProgress()
                            mLoginView.onFailure("")
                        }
                    }

                    // Auth failures only add a log line; every error hides progress and passes the
                    // message, falling back to the exception's text.
                    override fun onError(e: Throwable) {
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(LoginPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                        }
                        Log.i(LoginPresenter::class.java.name, "onError :" + e.message)
                        this@LoginPresenter.mLoginView.hideProgress()
                        this@LoginPresenter.mLoginView.onFailure(e.message ?: e.toString())

                    }

                    // Only logs; the view was already updated in onNext.
                    override fun onComplete() {
                        Log.i(LoginPresenter::class.java.name, "onComplete")

                    }
                })

        }

    }
}
