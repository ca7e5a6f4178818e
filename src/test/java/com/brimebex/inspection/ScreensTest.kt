/*
 * Robolectric tests that the launcher routes by login state and that each screen inflates its
 * layout. launcherTarget sets up SplashActivity, advances the main looper by a second and reads
 * the class of the next activity started. The open helper builds an activity from a caller's
 * intent and asserts that a view id exists, using the class name as the failure message. The
 * fragment test drives MainActivity through the duty radio and the bottom navigation, waiting each
 * time for the expected fragment in flContent.
 */
package com.brimebex.inspection

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.ui.activities.CloseTaskActivity
import com.brimebex.inspection.ui.activities.LoginActivity
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.ui.activities.PauseTaskActivity
import com.brimebex.inspection.ui.activities.SplashActivity
import com.brimebex.inspection.ui.activities.VerifyPinActivity
import com.brimebex.inspection.ui.fragment.HistoryFragment
import com.brimebex.inspection.ui.fragment.MapFragment
import com.brimebex.inspection.ui.fragment.OrderFragment
import com.brimebex.inspection.ui.fragment.ProfileFragment
import com.brimebex.inspection.util.MapperUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** The launcher's routing, and each activity and fragment opening with its layout. */
class ScreensTest : AppTest() {

    private fun launcherTarget(): String? {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // One second of looper time lets delayed work in the splash run. A start delayed any
        // longer would leave nextStartedActivity null and fail the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // This is null when no activity was started.
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun launcherOpensLoginWhenNobodyIsLoggedIn() {
        assertEquals(LoginActivity::class.java.name, launcherTarget())
    }

    @Test
    fun launcherOpensMainOnceLoggedIn() {
        // Only the IS_LOGGED preference is set, without a login, so this shows the launcher routes
        // on that flag alone.
        prefs.putBoolean(DispachingAppPreference.IS_LOGGED, true)
        assertEquals(MainActivity::class.java.name, launcherTarget())
    }

    /**
     * setClass points the given intent at the type, so callers pass only the extras a screen
     * needs.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent, viewId: Int) =
        assertNotNull(type.simpleName, Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get().findViewById<View>(viewId))

    @Test
    fun eachActivityOpensWithItsLayout() {
        logIn()
        // The first task in the local database, mapped as the app maps it, gives the two task
        // screens an EXTRA_ORDER to open with.
        val task = MapperUtil.convertEntityToTask(db.taskDao.tasks, db.zoneDao.zones).first()
        // This is a lambda so each activity gets an intent of its own. The cast selects the
        // Serializable overload of putExtra.
        val withTask = { Intent().putExtra(BaseConstant.EXTRA_ORDER, task as java.io.Serializable) }
        open(LoginActivity::class.java, Intent(), R.id.view_login_sign_in_button)
        // The phone number has the 9665-plus-eight-digits form that the server's sign-in check
        // accepts.
        open(VerifyPinActivity::class.java, Intent().putExtra(BaseConstant.KEY_PHONE_NUMBER, "966512345678"), R.id.view_otp_code_one)
        open(MainActivity::class.java, Intent(), R.id.bottom_navigation)
        open(PauseTaskActivity::class.java, withTask(), R.id.btn_submit)
        open(CloseTaskActivity::class.java, withTask(), R.id.photos_rcv)
    }

    @Test
    fun eachFragmentOpensWithItsLayout() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shown = { main.supportFragmentManager.findFragmentById(R.id.flContent)!! }
        fun check(type: Class<out Fragment>, viewId: Int) {
            // A fragment transaction can commit after the triggering call returns. So this waits
            // until the fragment in flContent is of the expected type and has a view.
            waitUntil { type.isInstance(shown()) && shown().view != null }
            assertNotNull(type.simpleName, shown().requireView().findViewById<View>(viewId))
        }
        // OrderFragment must be the first fragment shown, before the duty radio is touched.
        check(OrderFragment::class.java, R.id.orders_rcv)
        // Checking the on-duty radio is what swaps the order list for the map.
        main.findViewById<RadioButton>(R.id.on_duty_radio_button).isChecked = true
        check(MapFragment::class.java, R.id.view_map_floating_actions)
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Setting selectedItemId on BottomNavigationView runs the same selection listener as a tap
        // on that tab.
        navigation.selectedItemId = R.id.page_2
        check(HistoryFragment::class.java, R.id.history_rcv)
        navigation.selectedItemId = R.id.page_3
        check(ProfileFragment::class.java, R.id.logout_layout)
    }
}
