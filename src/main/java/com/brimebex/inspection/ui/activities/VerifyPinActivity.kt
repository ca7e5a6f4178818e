/*
 * Drives a screen where the user types a PIN into four separate boxes and submits it for
 * verification. The PIN, the phone number and an authorization value from the launching intent go
 * to VerifyPinPresenter. The presenter answers through the VerifyPinView callbacks to show or hide
 * progress, restart the resend countdown, show an error or complete login. A 30-second countdown
 * keeps the tappable resend link hidden until it expires. On success the activity marks the user
 * as logged in and replaces the whole task with MainActivity.
 */
package com.brimebex.inspection.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.components.GenericTextView
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.ui.presenter.activityPresenter.VerifyPinPresenter
import com.brimebex.inspection.ui.views.activityViews.VerifyPinView
import com.brimebex.inspection.util.Util

class VerifyPinActivity : BaseActivity(), VerifyPinView {

    private lateinit var mResentPinView: GenericTextView
    private lateinit var mVerifyPinButton: AppCompatImageView
    private lateinit var mVerifyPinPresenter: VerifyPinPresenter
    /**
     * Set only from the launching intent's extras and otherwise left null; both are passed
     * unchanged to verifyPinApi.
     */
    var phoneNumber: String? = null
    var CMDBuild_Authorization: String? = null
    private var mMobileOTP: String? = null
    private var countDownTimer: CountDownTimer? = null

    override fun getView(): Int = R.layout.activity_verify_pin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyFontForArabicLanguage()
        mVerifyPinPresenter = VerifyPinPresenter(this, this)
        // Each extra is read with get() and toString(), so a value of any type becomes a string.
        // The null check matters because calling toString() on a null Any? yields the text "null",
        // which would then be stored.
        if (intent.extras?.get(BaseConstant.KEY_OTP_CODE) != null) {
            mMobileOTP = intent.extras?.get(BaseConstant.KEY_OTP_CODE).toString()
        }
        if (intent.extras?.get(BaseConstant.KEY_CMD_BUILD_AUTH) != null) {
            CMDBuild_Authorization = intent.extras?.get(BaseConstant.KEY_CMD_BUILD_AUTH).toString()
        }
        if (intent.extras?.get(BaseConstant.KEY_PHONE_NUMBER) != null) {
            phoneNumber = intent.extras?.get(BaseConstant.KEY_PHONE_NUMBER).toString()
        }
        showCounterView()
    }

    private fun applyFontForArabicLanguage() {
        // The !! throws if the application instance is null. Fonts are overridden only when the
        // app language matches the Arabic literal.
        val language = DispachingApplication.getInstance()!!.getLanguage()
        if (language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(this, findViewById(R.id.view_send_pin_title))
            overrideFonts(this, findViewById(R.id.view_login_resend_pin))
        }
        // On tablets both resend labels are forced to 14sp, whatever the language.
        if (Util.isTablet(this)) {
            (findViewById(R.id.view_login_resend_pin_done) as GenericTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 14F)
            (findViewById(R.id.view_login_resend_pin) as GenericTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 14F)
        }
    }

    override fun onResume() {
        super.onResume()
        (findViewById(R.id.view_otp_code_one) as AppCompatEditText).requestFocus();
        Util.showSoftKeyboard(this)
    }

    private fun showCounterView() {
        (findViewById(R.id.view_login_resend_pin) as GenericTextView).visibility = View.VISIBLE
        (findViewById(R.id.view_login_resend_pin_done) as GenericTextView).visibility = View.GONE

        // Counts down 30 s in 1 s ticks. Each call cancels the earlier timer, and so does
        // onDestroy.
        countDownTimer?.cancel()
        // The tick text comes from the string resource with the literal "time" replaced, matched
        // case-sensitively. Integer division truncates, so 29 999 ms left shows as 29.
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                (findViewById(R.id.view_login_resend_pin) as GenericTextView).text =
                    getString(R.string.SignUp_SignUp_lbl_send_pin).replace("time",
                        (millisUntilFinished / 1000).toString(), false)
            }

            // Swaps the countdown label for the done label, which is the one with the resend click
            // listener, and underlines it while keeping its other paint flags.
            override fun onFinish() {
                (findViewById(R.id.view_login_resend_pin) as GenericTextView).visibility = View.GONE
                (findViewById(R.id.view_login_resend_pin_done) as GenericTextView).visibility = View.VISIBLE
                (findViewById(R.id.view_login_resend_pin_done) as GenericTextView).paintFlags = (findViewById(
                    R.id.view_login_resend_pin_done) as GenericTextView).paintFlags or
                        Paint.UNDERLINE_TEXT_FLAG
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun prepareActionBar() {
        super.prepareActionBar()
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun initResolver(intent: Intent) {
    }

    override fun initView() {
        mVerifyPinButton = findViewById(R.id.view_login_verify_otp)
        mResentPinView = findViewById(R.id.view_login_resend_pin)
        mProgressView = findViewById(R.id.progress)
        // OR-ing the flag adds the underline without clearing the label's existing paint flags.
        mResentPinView.paintFlags = mResentPinView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initEvent() {
        (findViewById(R.id.view_login_resend_pin_done) as GenericTextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // phoneNumber must have come in through the intent, or the !! throws here.
                mVerifyPinPresenter.resendOTP(phoneNumber!!)
            }
        })

        mVerifyPinButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Submits whatever the four boxes hold; the fourth box's watcher also submits on
                // its own.
                validateSendOtpInputs()
            }
        })

        // Hides both the up arrow and the home icon, so the action bar offers no way back from
        // this screen.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            supportActionBar!!.setDisplayShowHomeEnabled(false)
        }

        (findViewById(R.id.view_otp_code_one) as AppCompatEditText).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Typing into box one moves focus to box two. The same chain continues from box
                // two to box three and from box three to box four.
                if (s.toString() != "") (findViewById(R.id.view_otp_code_two) as AppCompatEditText).requestFocus();
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        (findViewById(R.id.view_otp_code_two) as AppCompatEditText).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s != "") (findViewById(R.id.view_otp_code_three) as AppCompatEditText).requestFocus();
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // When box two becomes empty, for example after a delete, focus steps back to box
                // one so the user can keep erasing.
                if (s.toString() == "") (findViewById(R.id.view_otp_code_one) as AppCompatEditText).requestFocus();
            }
        })

        (findViewById(R.id.view_otp_code_three) as AppCompatEditText).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s != "") (findViewById(R.id.view_otp_code_four) as AppCompatEditText).requestFocus();
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString() == "") (findViewById(R.id.view_otp_code_two) as AppCompatEditText).requestFocus();
            }
        })

        (findViewById(R.id.view_otp_code_four) as AppCompatEditText).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Empty moves focus back to box three. Any text in the last box triggers verification
            // at once, so filling it submits without the button.
            override fun afterTextChanged(s: Editable) {
                if (s.toString() == "") (findViewById(R.id.view_otp_code_three) as AppCompatEditText).requestFocus();
                if (s.isNotEmpty()) validateSendOtpInputs()
            }
        })


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Reports every menu item as handled without acting on it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return true
    }

    override fun showProgress() {
        mProgressView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        mProgressView?.visibility = View.GONE
    }

    /**
     * Called by the presenter to restart the countdown. showCounterView cancels any running timer
     * first, so repeated calls never stack timers.
     */
    override fun showCounter() {
        showCounterView()
    }

    /**
     * Only reveals the error label; the message text passed in is not shown.
     */
    override fun onFailure(appErrorMessage: String) {
        (findViewById(R.id.view_login_err) as GenericTextView).visibility = View.VISIBLE
    }

    override fun verifyPin() {
        navigateToMainView()
    }

    private fun navigateToMainView() {
        Util.hideSoftKeyboard(this)
        // The logged-in flag is written before MainActivity starts, so it is already stored when
        // the main screen opens.
        DispachingAppPreference.getInstance(this).putBoolean(
            DispachingAppPreference.IS_LOGGED, true)
        val mainIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes this activity and everything beneath it from
        // the task. Back from the main screen therefore cannot return to PIN entry.
        mainIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The result is set before finish() so that any caller waiting for a result receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK)
        startActivity(mainIntent)
        finish()
    }

    private fun validateSendOtpInputs() {
        // The boxes are joined in order one to four, and empty boxes add nothing. For example "1",
        // "", "", "4" yields "14". No length check is made here, so the presenter receives the
        // joined text as is.
        val otpCode =
            (findViewById(R.id.view_otp_code_one) as AppCompatEditText).text.toString() +
                    (findViewById(R.id.view_otp_code_two) as AppCompatEditText).text.toString() +
                    (findViewById(R.id.view_otp_code_three) as AppCompatEditText).text.toString() +
                    (findViewById(R.id.view_otp_code_four) as AppCompatEditText).text
        // The keyboard is hidden before the request so it does not cover the progress view or the
        // error label.
        Util.hideSoftKeyboard(this)
        mVerifyPinPresenter.verifyPinApi(otpCode, CMDBuild_Authorization, phoneNumber)
    }

}
