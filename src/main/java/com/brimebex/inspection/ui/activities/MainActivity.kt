/*
 * Hosts the main screen: a bottom navigation with three tabs, an on/off duty radio pair and a
 * map/list toggle image, swapping fragments into the flContent container through the companion
 * replaceFragment. Duty state is stored under KEY_IS_ON_DUTY; initEvent restores it by checking a
 * radio, whose listener then runs the matching duty actions, and onStop writes it back.
 * Notification extras arriving through initResolver or onNewIntent can switch the driver on duty
 * and ask MainPresenter for a task, which returns through showTaskInMap to open the map. Once
 * startTimer runs, a Handler chain resends the stored coordinates every 30 seconds until
 * stopTimer, which going off duty and onDestroy both call.
 */
package com.brimebex.inspection.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.constant.BaseConstant.KEY_EXTRA_NOTIFICATION_DATA
import com.brimebex.inspection.constant.BaseConstant.KEY_IS_ON_DUTY
import com.brimebex.inspection.constant.BaseConstant.KEY_OFF
import com.brimebex.inspection.constant.BaseConstant.KEY_ON
import com.brimebex.inspection.constant.BaseConstant.LANGUAGE_LITERAL_ARABIC
import com.brimebex.inspection.constant.BaseConstant.LocationConstant
import com.brimebex.inspection.firebaseservice.NotificationEntity
import com.brimebex.inspection.models.TaskZone
import com.brimebex.inspection.ui.fragment.BaseFragment
import com.brimebex.inspection.ui.fragment.HistoryFragment
import com.brimebex.inspection.ui.fragment.MapFragment
import com.brimebex.inspection.ui.fragment.OrderFragment
import com.brimebex.inspection.ui.fragment.ProfileFragment
import com.brimebex.inspection.ui.presenter.activityPresenter.MainPresenter
import com.brimebex.inspection.ui.views.activityViews.MainView
import com.brimebex.inspection.util.GPSCheck
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The MainActivity layout class
 */
class MainActivity : BaseActivity(), MainView {
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that built
     * the activity; the location runnable is posted and removed on it.
     */
    var handler = Handler()
    /**
     * Assigned in startTimer before isStarted becomes true, so it is non-null whenever isStarted
     * is true; the runnable reschedules itself.
     */
    var runnable: Runnable? = null
    /**
     * Milliseconds: 30000 is both the first delay and the gap between later location sends.
     */
    var delay = 30000
    /**
     * Stops startTimer from scheduling a second runnable chain and lets stopTimer remove callbacks
     * only after one was scheduled.
     */
    private var isStarted = false

    /**
     * Created in initView, and lazily in implementNotificationReceiver if a notification is
     * handled while it is still null.
     */
    private var mMainPresenter: MainPresenter? = null
    /**
     * Registered in initView for provider changes and unregistered in onDestroy through
     * unregisterGps.
     */
    private var gpsCheck: GPSCheck? = null
    @LayoutRes
    override fun getView(): Int {
        return R.layout.activity_main
    }

    /**
     * on create activity.
     *
     * @param savedInstanceState saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyFontForArabicLanguage()
    }
    private fun applyFontForArabicLanguage() {
        // The !! throws if the application instance is null; fonts change only when the language
        // equals LANGUAGE_LITERAL_ARABIC.
        if (DispachingApplication.getInstance()!!.language == LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(this,findViewById(R.id.on_duty_radio_button))
            overrideFonts(this,findViewById(R.id.off_duty_radio_button))
            overrideFonts(this,findViewById(R.id.history_title))

        }
    }
    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, while unregistering happens only in
        // onDestroy; EventBus throws on a second register, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initResolver(intent: Intent) {
        Logger.i("initResolver MainActivity ")
        implementNotificationReceiver(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Requires extras on both the passed intent and getIntent(); after onNewIntent calls setIntent
     * these are the same intent.
     */
    private fun implementNotificationReceiver(intent: Intent) {
        if (intent.extras != null) {

            if (getIntent().getExtras() != null) {
                if (mMainPresenter == null)
                    mMainPresenter = MainPresenter(this, this)

                val extras = intent.extras
                // Expects a NotificationEntity under KEY_EXTRA_NOTIFICATION_DATA; extras without one
                // are not a notification and are left alone.
                val notificationEntity = extras!!.get(KEY_EXTRA_NOTIFICATION_DATA) as? NotificationEntity ?: return
                // Only the value 1 counts as on duty; any other value leaves the current duty
                // state untouched rather than switching off.
                var isOnDutyStatus = notificationEntity.isOnDuty == 1
                Logger.i("isOnDuty status $isOnDutyStatus ${notificationEntity.taskId}")

                if (isOnDutyStatus) {

                    var radioButton = findViewById<RadioButton>(R.id.on_duty_radio_button)
                    // If the radio was unchecked, this fires its initEvent listener, which also
                    // stores true, calls updateOnDuty and shows MapFragment; if it was already
                    // checked, no listener runs, so the preference write below still records the
                    // state.
                    radioButton.isChecked = true
                    DispachingAppPreference.getInstance(this).putBoolean(KEY_IS_ON_DUTY, true)
                }

                // Guarded by taskId but requests subTaskId; the presenter's result comes back
                // through showTaskInMap.
                if (notificationEntity.taskId != null) {
                    mMainPresenter!!.getTask(notificationEntity.subTaskId)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's intent so the getIntent() check inside
        // implementNotificationReceiver sees the new extras.
        setIntent(intent)
        // Handling runs 500 ms later on a fresh main-thread Handler, not within onNewIntent
        // itself.
        Handler().postDelayed({
            implementNotificationReceiver(intent)
        }, 500)


    }

    /**
     * Subscribe for EventBus
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
    }

    /**
     * Init Views
     */
    override fun initView() {
        mToolbar = findViewById(R.id.toolbar_main)
        mToolbar!!.title = ""
        prepareActionBar(false)
        // The toolbar stays hidden except on the history tab, which makes it visible.
        mToolbar?.visibility = View.GONE

        mProgressView = findViewById(R.id.view_main_progress_bar)
        gpsCheck = GPSCheck()
        registerReceiver(gpsCheck, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        /** init presenter */
        mMainPresenter = MainPresenter(this, this)

        // The first screen is the only fragment added with addToBackStack true, so it goes onto
        // the back stack under its class name.
        setFragmentOnLayout(OrderFragment())

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Selecting page_1 triggers the item-selected listener only if initEvent has already
        // attached it.
        bottomNavigationView?.selectedItemId = R.id.page_1
    }

    override fun prepareActionBar(enable: Boolean) {
        super.prepareActionBar(enable)

        // Throws if the base prepareActionBar did not install a support action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        mToolbar!!.title = ""
    }

    /**
     * View events
     */
    override fun initEvent() {

        // Each handled tab returns true so the item is shown as selected; an unknown id falls
        // through to false and the selection does not change.
        findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .setOnNavigationItemSelectedListener {

                when (it.itemId) {
                    R.id.page_1 -> {
                        mToolbar?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.switch_layout).visibility = View.VISIBLE
                        val radioButton =
                            findViewById<RadioButton>(R.id.on_duty_radio_button)
                        // The fragment for the duty tab follows the radio: on duty shows the
                        // toggle and picks map or list, off duty hides the toggle and shows
                        // OrderFragment with display false.
                        if (radioButton.isChecked) {
                            findViewById<AppCompatImageView>(R.id.switch_map_list_image).visibility =
                                View.VISIBLE
                            DispachingAppPreference.getInstance(this)
                                .putBoolean(BaseConstant.KEY_IS_ON_DUTY, true)

                            // An unselected toggle means the map view; handleClickMap selects it
                            // when switching to the list, so reopening the tab keeps the last
                            // choice.
                            if (!findViewById<AppCompatImageView>(R.id.switch_map_list_image).isSelected) {
                                replaceFragment(supportFragmentManager, MapFragment(), false)
                            } else {
                                replaceFragment(
                                    supportFragmentManager,
                                    OrderFragment.newInstance(true),
                                    false
                                )
                            }
                        } else {
                            DispachingAppPreference.getInstance(this)
                                .putBoolean(BaseConstant.KEY_IS_ON_DUTY, false)
                            findViewById<AppCompatImageView>(R.id.switch_map_list_image).visibility =
                                View.GONE

                            replaceFragment(
                                supportFragmentManager,
                                OrderFragment.newInstance(display = false),
                                false
                            )
                        }
                        return@setOnNavigationItemSelectedListener true
                    }
                    R.id.page_2 -> {
                        findViewById<AppCompatImageView>(R.id.switch_map_list_image).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.switch_layout).visibility = View.GONE
                        mToolbar?.visibility = View.VISIBLE
                        replaceFragment(supportFragmentManager, HistoryFragment(), false)
                        return@setOnNavigationItemSelectedListener true
                    }
                    R.id.page_3 -> {
                        mToolbar?.visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.switch_map_list_image).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.switch_layout).visibility = View.GONE
                        replaceFragment(supportFragmentManager, ProfileFragment(), false)
                        return@setOnNavigationItemSelectedListener true
                    }
                }

                false
            }

        // The else branch runs when this button becomes unchecked; checking it also resets the
        // toggle to the list icon and unselected, matching the MapFragment just shown.
        findViewById<RadioButton>(R.id.on_duty_radio_button).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                DispachingAppPreference.getInstance(this)
                    .putBoolean(BaseConstant.KEY_IS_ON_DUTY, true)
                mMainPresenter?.updateOnDuty(isChecked)

                replaceFragment(supportFragmentManager, MapFragment(), false)

                findViewById<AppCompatImageView>(R.id.switch_map_list_image).setImageResource(R.drawable.ic_switch_list)
                findViewById<AppCompatImageView>(R.id.switch_map_list_image).isSelected = false
                findViewById<AppCompatImageView>(R.id.switch_map_list_image).visibility =
                    View.VISIBLE
            } else {
                replaceFragment(supportFragmentManager, OrderFragment(), false)

                DispachingAppPreference.getInstance(this)
                    .putBoolean(BaseConstant.KEY_IS_ON_DUTY, false)
            }
        }
        // Going off duty stops the timer, reports false to updateOnDuty and sends the last stored
        // coordinates (empty strings by default) tagged KEY_OFF; updateState true forces a fresh
        // OrderFragment even if one is showing.
        findViewById<RadioButton>(R.id.off_duty_radio_button).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                stopTimer()
                mMainPresenter?.updateOnDuty(!isChecked)
                val lat = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext)
                   .getString(LocationConstant.KEY_LATITUDE, "")
                val lng = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext)
                   .getString(LocationConstant.KEY_LONGITUDE, "")
                mMainPresenter?.sendLocation(lat.toString(),lng.toString(), KEY_OFF)

                replaceFragment(supportFragmentManager, OrderFragment.newInstance(display = false), false,true)
                findViewById<AppCompatImageView>(R.id.switch_map_list_image).visibility =
                    View.GONE

            }
        }

        // Checking a radio fires its listener above if the state changes, so restoring "on duty"
        // also calls updateOnDuty(true) and shows MapFragment, while restoring "off" stops the
        // timer and sends an off-duty location.
        if (DispachingAppPreference.getInstance(this)
                .getBoolean(BaseConstant.KEY_IS_ON_DUTY, false)
        ) {
            findViewById<RadioButton>(R.id.on_duty_radio_button).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.off_duty_radio_button).isChecked = true
        }

        findViewById<AppCompatImageView>(R.id.switch_map_list_image).setOnClickListener {
            handleClickMap()
        }
    }

    /**
     * Open map fragment.
     */
    fun openMapFragment(taskZone: TaskZone? = null) {

        val taskId = taskZone?.task?.id
        // A missing task or an id of 0 falls back to a plain MapFragment, which replaceFragment
        // skips if a MapFragment is already shown; with id 12 the task map replaces any map
        // because updateState is true.
        if (taskZone != null && taskId != null && taskId != 0) {
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).isSelected = false
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).setImageResource(R.drawable.ic_switch_list)
            replaceFragment(
                supportFragmentManager,
                MapFragment.newInstance(taskZone.task, taskZone.zone),
                false,
                true
            )
        } else {
            replaceFragment(supportFragmentManager, MapFragment(), false)
        }
    }


    private fun sendLocation(lat: String, lng: String) {
        // The duty flag is read from the radio at send time, so each periodic send reflects the
        // current state.
        val isOnDuty =
            if (findViewById<RadioButton>(R.id.on_duty_radio_button).isChecked) KEY_ON else KEY_OFF
        mMainPresenter?.sendLocation(lat,lng, isOnDuty)
    }

    /**
     * We need to start  Interval  every 30 Second >>> send location
     * */
    fun startTimer() {
        if (!isStarted) {
            var lat = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext)
                .getString(LocationConstant.KEY_LATITUDE, "")
            var lng = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext)
                .getString(LocationConstant.KEY_LONGITUDE, "")
            // Sends immediately only if both stored coordinates are non-empty; the timer still
            // starts either way.
            if (lat?.isNotEmpty() == true && lng?.isNotEmpty() == true) {
                sendLocation(lat ?: "", lng ?: "")
            }

             runnable = Runnable {
                // Reposting before the send keeps the 30-second cadence even when the coordinates
                // are empty: starting at t=0 the runs come at 30 s, 60 s and so on.
                handler.postDelayed(runnable!!, delay.toLong())
                lat = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext)
                    .getString(LocationConstant.KEY_LATITUDE, "")
                lng = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext)
                    .getString(LocationConstant.KEY_LONGITUDE, "")
                // Periodic sends skip empty coordinates, as the first send in startTimer does.
                if (lat?.isNotEmpty() == true && lng?.isNotEmpty() == true ) {
                    sendLocation(lat ?: "", lng ?: "")
                }
            }
            handler.postDelayed(runnable!!, delay.toLong())
            isStarted = true
        }
    }

    /*  This method will stop the Interval
*/
    fun stopTimer() {
        if (isStarted) {
            // runnable is always assigned before isStarted becomes true, so the !! holds here.
            handler.removeCallbacks(runnable!!)
            isStarted = false
        }
    }

    /*
    This method will be Called when you Click the toggle
     * */
    private fun handleClickMap() {
        // Selected means the list is showing, so this branch switches back to the map and enlarges
        // the icon to 42 dp; at density 2.0 that is 42*2+0.5 = 84.5, truncated to 84 px.
        if (findViewById<AppCompatImageView>(R.id.switch_map_list_image).isSelected) {
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).isSelected = false
            val pixels = (42 * resources.displayMetrics.density + 0.5f)
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).layoutParams.width =
                pixels.toInt()
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).layoutParams.height =
                pixels.toInt()
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).requestLayout()
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).setImageResource(R.drawable.ic_switch_list)
            replaceFragment(supportFragmentManager, MapFragment(), false)

        } else {
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).isSelected = true
            // Switching to the list shrinks the icon to 24 dp; at density 3.0 that is 24*3+0.5 =
            // 72.5, truncated to 72 px.
            val pixels = (24 * resources.displayMetrics.density + 0.5f)
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).layoutParams.width =
                pixels.toInt()
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).layoutParams.height =
                pixels.toInt()
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).requestLayout()
            findViewById<AppCompatImageView>(R.id.switch_map_list_image).setImageResource(R.drawable.map)
            replaceFragment(supportFragmentManager, OrderFragment.newInstance(true), false)

        }
    }

    /**
     * Set selected view icon.
     *
     * @param selected selected tab
     */
    fun setSelectedImgMap(selected: Boolean) {
        // Changes only the flag, not the icon or fragment; it decides what the next toggle click
        // and the page_1 tab show.
        findViewById<AppCompatImageView>(R.id.switch_map_list_image).isSelected = selected
    }

    /**
     * Set view icon visibility.
     *
     * @param visibility visibility
     */
    fun setImgMapVisibility(visibility: Boolean) {
        findViewById<AppCompatImageView>(R.id.switch_map_list_image).visibility =
            if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Set view icon resource.
     *
     * @param resId resource id
     */
    fun setImgMapRes(resId: Int) {
        findViewById<AppCompatImageView>(R.id.switch_map_list_image).setImageResource(resId)
    }

    /**
     * Set fragment to layout
     *
     * @param fragment fragment
     */
    private fun setFragmentOnLayout(fragment: BaseFragment) {
        // addToBackStack true here, unlike every other call in this class, which all clear the
        // back stack.
        replaceFragment(supportFragmentManager, fragment, true)
    }

    /**
     * Refresh map fragment.
     */
    fun refreshMapFragment() {
        // updateState true makes replaceFragment swap in a new MapFragment even when one is
        // already displayed.
        replaceFragment(supportFragmentManager, MapFragment(), false, true)
    }

    /**
     * on back pressed
     */
    override fun onBackPressed() {
        Logger.i("onBackPressed ")
        // Finishes without calling super, so back always closes the activity regardless of the
        // fragment back stack.
        finish()

    }

    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked; each known request code only posts a marker for EventBus
        // subscribers to recheck GPS or permission state.
        if (requestCode == BaseConstant.MapLocationRequestKeys.REQUEST_ENABLE_GPS) {
            EventBus.getDefault().post(BaseConstant.MapLocationRequestKeys.CHECK_GPS)
        }


        if (requestCode == BaseConstant.MapLocationRequestKeys.REQUEST_PERMISSION_GRANTED) {
            EventBus.getDefault().post(BaseConstant.MapLocationRequestKeys.CHECK_PERMISSION_GRANTED)

        }
    }

    /**
     * on resume activity
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Show progress bar.
     */
    override fun showProgress() {
        // mProgressView may be absent from the layout, so a missing view is ignored.
        if (mProgressView == null) return
        mProgressView?.visibility = View.VISIBLE
    }

    /**
     * Hide progress bar.
     */
    override fun hideProgress() {
        if (mProgressView == null) return
        mProgressView?.visibility = View.GONE
    }

    override fun showTaskInMap(taskZone: TaskZone) {
        // Reached when MainPresenter delivers the task requested for a notification.
        openMapFragment(taskZone)
    }

    /**
     * Log the error and hide the progress bar
     */
    override fun onFailure(message: String) {
        Logger.i("error get assets :" + message)
        // Failures are only logged and the progress bar hidden; nothing is shown to the user here.
        if (mProgressView == null) return
        mProgressView?.visibility = View.GONE
    }

    /**
     * Data received successfully
     */
    override fun onDataReceived() {
        Logger.i("assets data received")
    }

    override fun onStop() {
        super.onStop()
        // Every stop stores the duty radio's state, which initEvent restores on the next start.
        DispachingAppPreference.getInstance(this)
            .putBoolean(BaseConstant.KEY_IS_ON_DUTY, findViewById<RadioButton>(R.id.on_duty_radio_button).isChecked)
    }

    /**
     * Call on destroy view
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops the location chain so the Handler no longer calls into this destroyed activity.
        stopTimer()
        unregisterGps()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun unregisterGps() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // catching it lets onDestroy finish.
        try {
            if (gpsCheck!= null) {
                this.unregisterReceiver(gpsCheck)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

    }


    /**
     * Replace fragment.
     *
     * @param fragmentManager fragment manager
     * @param fragment fragment
     */
    companion object {
        /**
         * addToBackStack must not be null because of the !! below; updateState false counts like
         * true, since only null enables the same-class skip.
         */
        fun replaceFragment(fragmentManager: FragmentManager, fragment: BaseFragment, addToBackStack: Boolean?, updateState: Boolean? = null) {
            val backStateName = fragment.javaClass.name
            // Synchronously pops down to the entry named after this fragment's class, keeping that
            // entry (flag 0); true means such an entry existed.
            val fragmentPopped = fragmentManager.popBackStackImmediate(
                backStateName,
                0
            )

            fragmentManager.findFragmentById(R.id.flContent)?.run {
               // A fragment of the same class already in flContent is kept and the new instance is
               // dropped, e.g. a second MapFragment() call does nothing; the pop above has still
               // run.
               if (this.javaClass == fragment.javaClass && updateState == null){
                    return

               }
            }

            // Adds to the back stack only when asked, nothing was popped and no fragment carries
            // the class-name tag; replace here sets no tag.
            if (addToBackStack!! && !fragmentPopped && fragmentManager.findFragmentByTag(
                    backStateName
                ) == null
            ) { //fragment not in back stack, create it.
                val ft = fragmentManager.beginTransaction()
                ft.setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                )
                ft.replace(R.id.flContent, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            } else {

                // Clears the whole back stack before a non-stacked replace, so back navigation
                // never returns to earlier fragments.
                if (!addToBackStack) {
                    fragmentManager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }

                val ft = fragmentManager.beginTransaction()
                ft.setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                )
                ft.replace(R.id.flContent, fragment)
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                // Prevents this transaction from being added to the back stack.
                ft.disallowAddToBackStack()
                ft.commit()
            }
        }
    }
}
