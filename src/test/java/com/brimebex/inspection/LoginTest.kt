/*
 * Drives the login, PIN and main screens through Robolectric against the server AppTest starts,
 * and checks what the screens show as well as what the server and Room hold afterwards. The login
 * helper types a number and taps sign-in. pinScreen waits for the PIN activity to be started and
 * builds it from that intent. type fills the four digit fields. Tests that need a signed-in
 * inspector call logIn first, and most results of background calls are awaited with waitUntil.
 */
package com.brimebex.inspection

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.ui.activities.LoginActivity
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.ui.activities.SplashActivity
import com.brimebex.inspection.ui.activities.VerifyPinActivity
import com.brimebex.inspection.ui.fragment.MapFragment
import com.brimebex.inspection.ui.fragment.OrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Splash routing, login by phone, the PIN screen, the main screen's duty switch and token refresh. */
class LoginTest : AppTest() {
    /**
     * The full number the app sends and the server keys its pins by; the screens are fed the
     * shorter form, and the first test checks that the PIN screen receives this one.
     */
    private val phone = "966512345678"

    /**
     * Returns right after the tap without waiting. Checks that need the server's answer must wait
     * on a toast or a started activity.
     */
    private fun login(number: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.view_login_user_name_edit_text).setText(number)
        login.findViewById<View>(R.id.view_login_sign_in_button).performClick()
        return login
    }

    /**
     * A successful login only starts the PIN activity. This waits for that start, then builds the
     * PIN screen from the very intent the login screen sent, phone extra included.
     */
    private fun pinScreen(): VerifyPinActivity {
        val login = login("512345678")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(VerifyPinActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /**
     * zip stops at the shorter list, so "12" fills only the first two fields and leaves the other
     * two empty.
     */
    private fun VerifyPinActivity.type(pin: String) =
        listOf(R.id.view_otp_code_one, R.id.view_otp_code_two, R.id.view_otp_code_three, R.id.view_otp_code_four)
            .zip(pin.map { it.toString() }).forEach { (id, digit) -> findViewById<EditText>(id).setText(digit) }

    @Test
    fun aVerifiedPinLogsInAndANewStartOpensTheMainScreen() {
        val pin = pinScreen()
        assertEquals(phone, pin.intent.getStringExtra(BaseConstant.KEY_PHONE_NUMBER))
        // No tap follows. Filling the fourth digit submits the pin, and the test then only waits
        // for the next activity.
        pin.type(server.otpFor(phone))
        waitUntil { shadowOf(pin).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(pin).nextStartedActivity.component!!.className)
        // 42 is the id of the inspector the server seeds. The duty and profile tests use the same
        // id.
        assertEquals(42, db.userDao.user.id)
        assertTrue(server.tokenValid(app.accessToken))
        assertTrue(db.taskDao.tasks.isNotEmpty())
        assertEquals("Todo", db.statusTaskDao.getStatusTaskByCode("Todo").code)
        // A new start after login. Idling a second lets the splash's delayed routing run. The
        // started activity is then read from the application, not from the splash.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginChecksTheNumberAndShowsTheServersRefusal() {
        // This number is refused on the device: the error view shows, and no pin is ever issued
        // for it.
        val invalid = login("412345678")
        assertEquals(View.VISIBLE, invalid.findViewById<View>(R.id.view_login_err).visibility)
        assertNull(server.otpFor("966412345678"))
        // This number passes the local check, but the server refuses it, and the refusal shows as
        // the invalid_phone toast.
        login("599999999")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWrongOrShortPinIsRefused() {
        val pin = pinScreen()
        val err = pin.findViewById<View>(R.id.view_login_err)
        // Two digits don't submit on their own, so the verify button is tapped to get the
        // short-pin error.
        pin.type("12")
        pin.findViewById<View>(R.id.view_login_verify_otp).performClick()
        assertEquals(View.VISIBLE, err.visibility)
        // The error view is hidden again, so the wait below can only pass on a new refusal.
        err.visibility = View.GONE
        // Picks four digits that differ from the issued pin: "1111" when the pin is "0000", else
        // "0000".
        pin.type(if (server.otpFor(phone) == "0000") "1111" else "0000")
        waitUntil { err.visibility == View.VISIBLE }
        assertFalse(prefs.getBoolean(DispachingAppPreference.IS_LOGGED, false))
    }

    @Test
    fun anUnreadableAnswerShowsTheLoginAndPinFailures() {
        // A server that answers "{}" with 200 to every request. pointAt rebuilds Retrofit so the
        // app's services call it.
        val blank = answering("{}".toByteArray())
        pointAt("http://127.0.0.1:${blank.address.port}/")
        try {
            login("512345678")
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(app.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast())
            // A pin is never issued here, so the PIN screen is built directly with the phone
            // extra.
            val pin = Robolectric.buildActivity(VerifyPinActivity::class.java, Intent().putExtra(BaseConstant.KEY_PHONE_NUMBER, phone)).setup().get()
            pin.type("1234")
            waitUntil { pin.findViewById<View>(R.id.view_login_err).visibility == View.VISIBLE }
        } finally {
            blank.stop(0)
        }
    }

    @Test
    fun resendIssuesANewPinAndRestartsTheCountdown() {
        val pin = pinScreen()
        val first = server.otpFor(phone)
        // Moving the clock past the resend countdown makes the resend control visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val resend = pin.findViewById<View>(R.id.view_login_resend_pin_done)
        assertEquals(View.VISIBLE, resend.visibility)
        resend.performClick()
        waitUntil { server.otpFor(phone) != first }
        // The resend control hides again and its plain counterpart shows, which means the
        // countdown restarted.
        waitUntil { resend.visibility == View.GONE }
        assertEquals(View.VISIBLE, pin.findViewById<View>(R.id.view_login_resend_pin).visibility)
    }

    @Test
    fun dutyRadiosTellTheServerAndTheToggleSwapsMapAndList() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Reads the fragment in flContent each time it is called, so each wait sees the current
        // one.
        val shown = { main.supportFragmentManager.findFragmentById(R.id.flContent) }
        main.findViewById<RadioButton>(R.id.on_duty_radio_button).isChecked = true
        waitUntil { server.userOnDuty(42) && shown() is MapFragment }
        main.findViewById<View>(R.id.switch_map_list_image).performClick()
        waitUntil { shown() is OrderFragment }
        main.findViewById<RadioButton>(R.id.off_duty_radio_button).isChecked = true
        waitUntil { !server.userOnDuty(42) }
    }

    @Test
    fun anOnDutyInspectorIsStillOnDutyWhenTheMainScreenStartsAgain() {
        logIn()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        first.get().findViewById<RadioButton>(R.id.on_duty_radio_button).isChecked = true
        waitUntil { server.userOnDuty(42) }
        // The first instance leaves the foreground before a second main screen is built. The
        // second one must show the on-duty radio checked.
        first.pause().stop()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(again.findViewById<RadioButton>(R.id.on_duty_radio_button).isChecked)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRetried() {
        logIn()
        val old = app.accessToken
        // Tokens are now refused. The profile call below gets the unauthorized answer, the
        // authenticator refreshes through refresh_token_url, and the call is sent again.
        server.expireTokens()
        val profile = app.serviceFactory!!.userService!!.getProfileWithTasks(42).blockingFirst()
        assertTrue(profile != null && app.accessToken != old && server.tokenValid(app.accessToken))
    }

    @Test
    fun theHiddenServerSwitchSavesTheBaseUrl() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        for (env in listOf("dev", "uat")) {
            // The user image opens the environment dialog. Each save overwrites both URLs, and the
            // refresh URL is derived from the entered base.
            login.findViewById<View>(R.id.view_login_user_image_container).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.base_url_ed).setText("https://$env.inspection-backend.example/")
            dialog.findViewById<View>(R.id.save_btn).performClick()
            assertEquals("https://$env.inspection-backend.example/", prefs.getString("base_url", ""))
            assertEquals("https://$env.inspection-backend.example/api/v1/inspection/refresh-session", prefs.getString("refresh_token_url", ""))
        }
    }
}
