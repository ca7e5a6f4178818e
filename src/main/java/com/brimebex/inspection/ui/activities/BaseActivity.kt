/*
 * Provides the shared base for the app's screens. It sets the layout, orientation and text
 * direction, then runs the subclass hooks in a fixed order, and listens on local broadcasts for
 * foreground push notifications and device-token refreshes. It keeps the push device token
 * registered with the backend, storing the last sent token in preferences so that a changed token
 * is deleted before the new one is registered. The logout flow, started from either dialog, clears
 * status-bar notifications, asks the server to delete the current token, marks the user logged out
 * and restarts the task at the login screen.
 */
package com.brimebex.inspection.ui.activities

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex

import com.google.firebase.iid.FirebaseInstanceId
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.body.DeviceTokenBody
import com.brimebex.inspection.components.GenericTextView
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.firebaseservice.NotificationEntity
import com.brimebex.inspection.network.responses.StringResponse
import com.brimebex.inspection.util.MTContextWrapper
import com.brimebex.inspection.util.Util
import com.orhanobut.logger.Logger

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseActivity : AppCompatActivity() {

  var mToolbar: Toolbar? = null
  /**
   * While this is null, showBaseProgress and hideBaseProgress do nothing.
   */
  open var mProgressView: View? = null
  /**
   * Keyed by Call, so adding the same call again replaces its earlier callback.
   */
  val serviceCallBackMap = HashMap<Call<*>, Callback<*>>()

  /**
   * Acts only when the intent carries the notification extra and it unparcels to a non-null
   * entity; any other intent is just logged.
   */
  private val notificationPushReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
      Logger.i("notification BaseActivity onReceive:")
      if (intent != null && intent.hasExtra(BaseConstant.KEY_EXTRA_NOTIFICATION_DATA)) {
        val notificationEntity = intent.getParcelableExtra<NotificationEntity>(BaseConstant.KEY_EXTRA_NOTIFICATION_DATA)
        if (notificationEntity != null) {
          showNotificationDialog(notificationEntity)
        }
      } else {
        Logger.i("notification in foreground BroadcastReceiver intent null")
      }
    }
  }

  /**
   * A token-refresh broadcast re-runs the full delete-old, register-new sequence in
   * updateDeviceToken.
   */
  private val refreshTokenReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) = updateDeviceToken()
  }

  /**
   * Shared by the register and delete requests; both outcomes are dropped, so neither result
   * changes any state here.
   */
  private val deviceTokenCallback = object : Callback<StringResponse> {
    override fun onResponse(call: Call<StringResponse>, response: Response<StringResponse>) {}
    override fun onFailure(call: Call<StringResponse>, t: Throwable) {}
  }

  /**
   * Layout resource id given to setContentView before any other hook runs.
   */
  abstract fun getView(): Int

  /**
   * Receives the launching intent after the content view is set and before initView.
   */
  abstract fun initResolver(intent: Intent)

  /**
   * Runs just before prepareActionBar, which reads mToolbar, so a toolbar assigned here becomes
   * the action bar.
   */
  abstract fun initView()

  abstract fun initEvent()

  /**
   * Order is layout, portrait lock on non-tablets, text direction, then initResolver, initView,
   * prepareActionBar and initEvent.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(getView())
    if (!Util.isTablet(this)) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    checkLanguage()
    initResolver(intent)
    initView()
    prepareActionBar()
    initEvent()

    //To receive notification when user in foreground
    LocalBroadcastManager.getInstance(this).registerReceiver(notificationPushReceiver,
        IntentFilter(BaseConstant.KEY_NOTIFICATION)
    )
    // Both receivers are registered only after initEvent, so broadcasts sent earlier in onCreate
    // are not delivered here.
    LocalBroadcastManager.getInstance(this).registerReceiver(refreshTokenReceiver, IntentFilter(BaseConstant.KEY_NOTIFICATION_REFRESH_TOKEN))
  }


  /**
   * Recurses through every ViewGroup child and sets the font on each TextView leaf, including its
   * subclasses such as buttons. Other views are left as they are. The font is loaded through this
   * activity, not the context argument.
   */
  fun overrideFonts(context: Context, v: View) {
    if (v is ViewGroup) {
      for (i in 0 until v.childCount) {
        val child = v.getChildAt(i)
        overrideFonts(context, child)
      }
    } else if (v is TextView) {
      val font = ResourcesCompat.getFont(this, R.font.jf_flat_regular)
      v.typeface = font
    }
  }

  /**
   * Wraps the base context with the application's stored language before the activity uses it.
   * Throws if the application instance is null.
   */
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(MTContextWrapper.wrap(newBase, DispachingApplication.getInstance()!!.getLanguage()))
    MultiDex.install(this);
  }

  /**
   * When mToolbar is null, the theme's own action bar is used if there is one; if supportActionBar
   * is still null, the up-button setup is skipped.
   */
  open fun prepareActionBar() {
    setSupportActionBar(mToolbar)
    val actionBar: ActionBar? = supportActionBar
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true)
      actionBar.setDisplayShowHomeEnabled(true)
    }
  }

  /**
   * Same as prepareActionBar(), with the up and home icons set from the flag.
   */
  open fun prepareActionBar(enable: Boolean) {
    setSupportActionBar(mToolbar)
    val actionBar: ActionBar? = supportActionBar
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(enable)
      actionBar.setDisplayShowHomeEnabled(enable)
    }
  }

  /**
   * Called by notificationPushReceiver with the unparcelled entity; its body only logs.
   */
  fun showNotificationDialog(notificationEntity: NotificationEntity) {
    Logger.i("notification in foreground BroadcastReceiver showNotificationDialog ")
  }


  override fun onResume() {
    super.onResume()
  }

  /**
   * Only the Arabic language literal gives right-to-left layout; every other stored value,
   * including an unknown one, gives left-to-right.
   */
  private fun checkLanguage() {
    if (DispachingApplication.getInstance()!!.getLanguage() == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
      window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    } else {
      window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
    }
  }


  fun showBaseProgress() {
    if (mProgressView != null) mProgressView!!.visibility = View.VISIBLE
  }

  fun hideBaseProgress() {
    if (mProgressView != null) mProgressView!!.visibility = View.GONE
  }

  fun showConfirmationDialog() {
    val dialogBuilder = AlertDialog.Builder(this)
    val dialogView = layoutInflater.inflate(R.layout.view_logout_dialog, null)
    dialogBuilder.setView(dialogView)
    val alertDialog = dialogBuilder.create()
    // A transparent window background lets the inflated layout's own background show.
    alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val okButton = dialogView.findViewById<AppCompatButton>(R.id.view_logout_dialog_ok_button)
    val cancelButton = dialogView.findViewById<AppCompatButton>(R.id.view_logout_dialog_cancel_button)

    // Runs in order: clear notifications, enqueue deletion of the current Firebase token, then
    // schedule the delayed logout.
    okButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        clearNotificationFromBar()
        removeDeviceToken()
        logoutUser()
        alertDialog.dismiss()
      }
    })

    cancelButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        alertDialog.dismiss()
      }
    })
    alertDialog.show()
  }

  /**
   * Builds the dialog with the given context but inflates through this activity's inflater. The OK
   * button runs the same logout sequence as showConfirmationDialog.
   */
  fun showLogoutDialog(context: Context) {
    val dialogBuilder = AlertDialog.Builder(context)
    val dialogView = layoutInflater.inflate(R.layout.view_change_pwd_dialog, null)
    dialogBuilder.setView(dialogView)
    val alertDialog = dialogBuilder.create()
    alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val okButton = dialogView.findViewById<Button>(R.id.view_logout_dialog_ok_button)
    val descriptionTxt = dialogView.findViewById<GenericTextView>(R.id.description)
    val cancelButton = dialogView.findViewById<Button>(R.id.view_logout_dialog_cancel_button)

    descriptionTxt.text = resources.getText(R.string.navigation_drawer_logout_required_title)

    okButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        clearNotificationFromBar()
        removeDeviceToken()
        logoutUser()
        alertDialog.dismiss()
      }
    })

    cancelButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        alertDialog.dismiss()
      }
    })
    alertDialog.show()
  }

  /**
   * cancelAll removes every notification this app has posted.
   */
  fun clearNotificationFromBar() {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancelAll()
  }

  /**
   * The no-argument Handler binds to the calling thread's looper, so this must run on a looper
   * thread, such as the click listeners' main thread. After 500 ms it finishes this screen, clears
   * the logged-in flag and opens LoginActivity in a fresh task.
   */
  fun logoutUser() {
    Logger.i("logout user")
    Handler().postDelayed(object : Runnable {
      override fun run() {
        finish()
        DispachingAppPreference.getInstance(this@BaseActivity).putBoolean(DispachingAppPreference.IS_LOGGED, false)
        switchActivity(LoginActivity::class.java)
      }
    }, 500)


  }

  fun switchActivity(activity: Class<out BaseActivity>) {
    val intent = Intent(this, activity)
    // CLEAR_TASK together with NEW_TASK clears the whole task, so Back cannot return to earlier
    // screens.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
  }


  fun addServiceCallBackToMap(call: Call<*>, callback: Callback<*>) {
    Logger.i("add service call back to map")
    serviceCallBackMap.put(call, callback)
  }

  /**
   * Records the call and callback pair through addServiceCallBackToMap.
   */
  fun refreshToken(call: Call<*>, callback: Callback<*>) {
    val dispachingApplication = DispachingApplication.getInstance()!!
    dispachingApplication.serviceFactory
    addServiceCallBackToMap(call, callback)
  }

  /**
   * Returns false when no token has been stored, for example on first run. Otherwise it returns
   * true when Firebase's current token differs from the stored one. For example, stored "A" with
   * current "B" gives true, and stored "A" with current null also gives true.
   */
  private fun shouldRemoveLastDeviceToken(): Boolean {
    val lastToken = DispachingAppPreference.getInstance(this).getString(BaseConstant.KEY_REFRESH_TOKEN, "")
    if (lastToken!!.isEmpty()) {
      Logger.i("should remove last device token, empty preference token")
      return false
    }
    val currDeviceToken = FirebaseInstanceId.getInstance().token
    return !TextUtils.equals(currDeviceToken, DispachingAppPreference.getInstance(this).getString(BaseConstant.KEY_REFRESH_TOKEN, ""))
  }

  /**
   * The change check must read the stored token before the new one overwrites it. The old token is
   * deleted first, then the current token is saved and registered.
   */
  fun updateDeviceToken() {
    Logger.i("update device token")
    if (shouldRemoveLastDeviceToken()) {
      Logger.i("should remove last device token :" + shouldRemoveLastDeviceToken())
      removeDeviceToken(DispachingAppPreference.getInstance(this).getString(BaseConstant.KEY_REFRESH_TOKEN, ""))
    }
    val deviceToken = DeviceTokenBody()
    deviceToken.deviceToken = FirebaseInstanceId.getInstance().token
    deviceToken.osType = BaseConstant.KEY_APP_OS

    // Throws if Firebase has no token yet. The token is saved before the registration request is
    // even sent.
    DispachingAppPreference.getInstance(this).putString(BaseConstant.KEY_REFRESH_TOKEN, FirebaseInstanceId.getInstance().token!!)

    val dispachingApplication = DispachingApplication.getInstance()!!
    dispachingApplication.serviceFactory.userService!!.registerDeviceToken(deviceToken).enqueue(deviceTokenCallback)
  }

  /**
   * The default is evaluated on each call, so a call with no argument deletes whatever token
   * Firebase holds at that moment; updateDeviceToken passes the stored previous token instead.
   */
  fun removeDeviceToken(token: String? = FirebaseInstanceId.getInstance().token) {
    val deviceToken = DeviceTokenBody()
    deviceToken.deviceToken = token
    deviceToken.osType = BaseConstant.KEY_APP_OS
    Logger.i("remove device token with token:" + token)
    val dispachingApplication = DispachingApplication.getInstance()!!
    dispachingApplication.serviceFactory.userService!!.deleteDeviceToken(deviceToken).enqueue(deviceTokenCallback)
  }

  /**
   * Unregisters both receivers that onCreate registered.
   */
  override fun onDestroy() {
    super.onDestroy()
    LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationPushReceiver)
    LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshTokenReceiver)
  }


}
