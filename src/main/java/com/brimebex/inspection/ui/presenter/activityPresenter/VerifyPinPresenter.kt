/*
 * Handles the code-entry step of sign-in: verifying the code a user typed and requesting a new
 * one. verifyPinApi checks the code locally, then sends it with the phone number and the Firebase
 * token to the user service; resendOTP repeats the login call for the number. Both run the request
 * on the io scheduler and show progress on subscribe. On the main thread they hide progress and
 * report either success or the error message to VerifyPinView.
 */
package com.brimebex.inspection.ui.presenter.activityPresenter

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.brimebex.inspection.body.LoginBodyForm
import com.brimebex.inspection.body.VerifyOtpBody
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.LoginResponse
import com.brimebex.inspection.network.responses.VerifyOtpResponse
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.views.activityViews.VerifyPinView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VerifyPinPresenter(private val mVerifyPinView: VerifyPinView, private val mActivity: Activity) : BasePresenter(){

    /**
     * Prepares the service factory that both request methods cast to ServiceFactory.
     */
    init {
        initializeServiceFactory()
    }

    fun verifyPinApi(pin: String, cmdBuildAuthorization: String?, phoneNumber: String?) {
        // A code that is empty or shorter than four characters fails at once with no request:
        // "123" is rejected and "1234" is sent. Length is the only check, so letters pass.
        if (TextUtils.isEmpty(pin) || !(pin.length >= 4)) {
            mVerifyPinView.onFailure("")
        } else {
            val verifyOtpBody = VerifyOtpBody()
            // The body carries three fields: the device's Firebase instance token, the typed code
            // and the phone number passed in.
            verifyOtpBody.firebaseToken = FirebaseInstanceId.getInstance().token
            verifyOtpBody.phoneOtp = pin
            verifyOtpBody.phoneNumber = phoneNumber
            Log.i(LoginPresenter::class.java.name, "LoginBodyForm :" + verifyOtpBody)
            val userService = (mServiceFactory as ServiceFactory).userService
            userService!!.verifyOtp(verifyOtpBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VerifyOtpResponse?> {
                    override fun onSubscribe(d: Disposable) {
                        mVerifyPinView.showProgress()
                        Log.i(LoginPresenter::class.java.name, "onSubscribe")
                    }

                    // The response body is not read; any successful reply hides progress and calls
                    // verifyPin.
                    override fun onNext(verifyOtpResponse: VerifyOtpResponse) {
                        Log.i(LoginPresenter::class.java.name, "onNext")
                        mVerifyPinView.hideProgress()
                        mVerifyPinView.verifyPin()
                    }

                    // Auth failures get an extra log line, but the view receives the same message
                    // as for any other error, falling back to the exception's text when it has no
                    // message.
                    override fun onError(e: Throwable) {
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(LoginPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                        }
                        Log.i(LoginPresenter::class.java.name, "onError :" + e.message)
                        mVerifyPinView.hideProgress()
                        mVerifyPinView.onFailure(e.message ?: e.toString())
                    }

                    override fun onComplete() {
                        Log.i(LoginPresenter::class.java.name, "onComplete")
                    }
                })
        }
    }

    fun resendOTP(username: String) {
        val loginForm = LoginBodyForm()
        // A new code is requested by calling loginUser again, with username sent as the phone
        // number.
        loginForm.phoneNumber = username
        Log.i(LoginPresenter::class.java.name, "LoginBodyForm :" + loginForm)
        val userService = (mServiceFactory as ServiceFactory).userService
        userService!!.loginUser(loginForm)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<LoginResponse?> {
                override fun onSubscribe(d: Disposable) {
                    mVerifyPinView.showProgress()
                    Log.i(LoginPresenter::class.java.name, "onSubscribe")

                }

                override fun onNext(loginResponse: LoginResponse) {
                    Log.i(LoginPresenter::class.java.name, "onNext")
                    mVerifyPinView.hideProgress()
                    // On success the view's showCounter is called; the response itself is not
                    // read.
                    mVerifyPinView.showCounter()
                }

                override fun onError(e: Throwable) {
                    if(NetworkError.isAuthFailure(e)){
                        Log.i(LoginPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                    }
                    Log.i(LoginPresenter::class.java.name, "onError :" + e.message)
                    mVerifyPinView.hideProgress()
                    mVerifyPinView.onFailure(e.message ?: e.toString())
                }

                override fun onComplete() {
                    Log.i(LoginPresenter::class.java.name, "onComplete")
                }
            })
    }
}
