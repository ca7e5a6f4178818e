/*
 * Runs the phone-number login screen, which checks the typed number while the user types and again
 * on sign-in. A valid number is passed to LoginPresenter, and on success the screen opens
 * VerifyPinActivity with the OTP and the number. As a LoginView, the activity reports results
 * through showProgress, hideProgress, onFailure, onCredentialsInvalid and navigateToOtpScreen.
 * Tapping the user image opens a dialog whose save button changes the backend URL through
 * BaseUrlSaveListener. initView must run before initEvent, because initEvent attaches listeners to
 * the lateinit views that initView binds.
 */
package com.brimebex.inspection.ui.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.network.responses.LoginResponse
import com.brimebex.inspection.ui.presenter.activityPresenter.LoginPresenter
import com.brimebex.inspection.ui.views.activityViews.LoginView
import com.brimebex.inspection.util.StringUtil
import com.brimebex.inspection.util.Util

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginView {

    // Bound in initView. The sign-in listener, handleLoginAction and the text watcher all read its
    // text.
    private lateinit var mUserNameEditText: AppCompatEditText
    private lateinit var mSignInButton: AppCompatImageView
    // Created in onCreate after super.onCreate. The sign-in listener reads it only when tapped.
    private lateinit var mLoginPresenter: LoginPresenter

    private var mMobileNumber: String? = null

    /**
     * On create activity
     * @param savedInstanceState: Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyFontForArabicLanguage()
        // This activity is passed for both constructor parameters.
        mLoginPresenter = LoginPresenter(this, this)
    }

    private fun applyFontForArabicLanguage() {
        val application = DispachingApplication.getInstance()!!
        // Fonts are overridden on the image container, title and input only for Arabic. The tablet
        // text sizes below apply in every language.
        if (application.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(this, view_login_user_image_container)
            overrideFonts(this, mobile_phone_title)
            overrideFonts(this, view_login_user_name_edit_text)
        }
        // On tablets the input is set to 16sp and the title to 14sp, replacing the layout sizes.
        if (Util.isTablet(this)){
            view_login_user_name_edit_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            mobile_phone_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        }
    }

    /**
     * On pause
     */
    override fun onPause() {
        super.onPause()
        // The keyboard is hidden on every pause, including when navigateToOtpScreen starts
        // VerifyPinActivity.
        Util.hideSoftKeyboard(this)
    }

    /**
     * On prepare action bar
     */
    override fun prepareActionBar() {
        super.prepareActionBar()
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * init view
     */
    override fun initView() {
        mUserNameEditText = findViewById(R.id.view_login_user_name_edit_text)
        mSignInButton = findViewById(R.id.view_login_sign_in_button)
        // mProgressView is inherited. showProgress and hideProgress return early while it is still
        // null.
        mProgressView = findViewById(R.id.view_login_progress_bar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
    }

    /**
     * init event
     */
    override fun initEvent() {
        // Sign-in checks only isValidPhoneNumber. The starts-with-five rule is applied by the text
        // watcher, which controls only the indicator.
        mSignInButton.setOnClickListener { if (!StringUtil.isValidPhoneNumber(mUserNameEditText.text.toString()))  {
                                                showErrorPhoneNumberMessage()
                                           } else {
                                         handleLoginAction()
                                           }
        }

        view_login_user_image_container.setOnClickListener {
            // A new Dialog is built on each tap, with its own BaseUrlSaveListener bound to that
            // dialog's base_url_ed field.
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.base_url_dialog)
            dialog.findViewById<View>(R.id.save_btn)
                .setOnClickListener(BaseUrlSaveListener(this, dialog.findViewById(R.id.base_url_ed), dialog))
            dialog.show()
        }

        change_language_btn.setOnClickListener {
            Util.switchLanguage()
        }

        mUserNameEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // A valid number starting with five shows the green check. Non-empty text not
                // starting with five shows the error. Empty text clears the indicator. Text that
                // starts with five but is not yet valid matches no branch, so the indicator keeps
                // its previous state.
                if ( StringUtil.isValidPhoneNumber(mUserNameEditText.text.toString()) && StringUtil.isStartByFive(mUserNameEditText.text.toString())) {
                    showAcceptedPhoneNumberMessage()
                }else if(!StringUtil.isStartByFive(mUserNameEditText.text.toString()) && !StringUtil.isEmptyOrNull(mUserNameEditText.text.toString())){
                    showErrorPhoneNumberMessage()
                }else if(StringUtil.isEmptyOrNull(mUserNameEditText.text.toString())){
                    // GONE takes the checkmark out of the layout, while INVISIBLE keeps the error
                    // line's space reserved.
                    checkmark.visibility = View.GONE
                    view_login_err.visibility = View.INVISIBLE
                    mUserNameEditText.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.black))
                    mUserNameEditText.setHintTextColor(ContextCompat.getColor(this@LoginActivity, R.color.black))
                }
            }
        })
    }


    /**
     * show login progress
     */
    override fun showProgress() {
        if (mProgressView == null) return
        mProgressView?.visibility = View.VISIBLE
    }

    /**
     * hide Login progress
     */
    override fun hideProgress() {
        if (mProgressView == null) return
        mProgressView?.visibility = View.GONE
    }


    /**
     * on login failed display response error
     * @param appErrorMessage : String
     */
    override fun onFailure(appErrorMessage: String) {
        // The server message is only logged. The user always sees the generic invalid-phone toast.
        Log.i(LoginActivity::class.java.name, "login failed " + appErrorMessage)
        Toast.makeText(this, getString(R.string.invalid_phone), Toast.LENGTH_SHORT).show()
    }


    /**
     * Start Otp Activity
     * @param loginResponse: LoginResponse
     * @param phoneNumber: phone number
     */
    override fun navigateToOtpScreen(loginResponse: LoginResponse, phoneNumber: String) {
        Log.i(LoginActivity::class.java.name, "navigate To Sign up  " + loginResponse.toString())
        val verifyIntent = Intent(this@LoginActivity, VerifyPinActivity::class.java)
        // The OTP is sent as a String extra. The number is the phoneNumber argument, not
        // mMobileNumber.
        verifyIntent.putExtra(BaseConstant.KEY_OTP_CODE, loginResponse.phoneOtp.toString())
        verifyIntent.putExtra(BaseConstant.KEY_PHONE_NUMBER, phoneNumber)
        startActivity(verifyIntent)
    }

    /**
     * Handle credetial on inValid
     */
    override fun onCredentialsInvalid() {
        // Shows the same icon and message as showErrorPhoneNumberMessage, but leaves the text
        // colours unchanged.
        checkmark.setBackgroundResource(R.drawable.ic_error_checkmark)
        checkmark.visibility= View.VISIBLE
        view_login_err.visibility= View.VISIBLE

    }

    /**
     * Handle error phone number
     */
    fun showErrorPhoneNumberMessage(){
        checkmark.setBackgroundResource(R.drawable.ic_error_checkmark)
        checkmark.visibility= View.VISIBLE
        view_login_err.visibility= View.VISIBLE
        mUserNameEditText.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.red))
        mUserNameEditText.setHintTextColor(ContextCompat.getColor(this@LoginActivity, R.color.red))
    }
    /**
     * Handle accepted phone number
     */
    fun showAcceptedPhoneNumberMessage(){
        checkmark.setBackgroundResource(R.drawable.ic_checkmark)
        checkmark.visibility= View.VISIBLE
        view_login_err.visibility= View.INVISIBLE
        mUserNameEditText.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.black))
        mUserNameEditText.setHintTextColor(ContextCompat.getColor(this@LoginActivity, R.color.black))
    }

    /**
     * Handle Login action
     */
    fun handleLoginAction() {
        // The presenter call comes first. The number is then recorded and the keyboard hidden.
        mLoginPresenter.loginUser(mUserNameEditText.text.toString())
        mMobileNumber = mUserNameEditText.text.toString()
        Util.hideSoftKeyboard(this)

    }
    /**
     * Set layout view
     * @return Int
     */
    override fun getView(): Int {
        return R.layout.activity_login
    }

    /**
     * init Resolver
     */
    override fun initResolver(intent: Intent) {
    }

    /**
     * set on option item clicked
     * @param item:MenuItem
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, consuming menu and home clicks without any action.
        return true
    }
}
