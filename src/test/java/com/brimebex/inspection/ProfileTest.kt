/*
 * Exercises the profile tab, logout and the language switch through the app's real screens under
 * Robolectric, checking the views, the local database, the server's records and the screen that a
 * restart would open. openProfile builds MainActivity and selects the third bottom tab, then waits
 * until the task count text is filled. The permission and photo helpers answer results on the main
 * field, so a profile must be opened before they run. restartTarget runs the looper while
 * System.exit is refused, then reads the activity named by the pending alarm.
 */
package com.brimebex.inspection

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.ui.activities.LoginActivity
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.ui.activities.SplashActivity
import com.brimebex.inspection.ui.fragment.ProfileFragment
import com.brimebex.inspection.util.Base64Image
import com.brimebex.inspection.util.FontUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.Permission
import java.time.Duration

/** Profile (J13), logout (J14) and the language switch (J15), from their screens against the stand-in server. */
class ProfileTest : AppTest() {
    private lateinit var main: MainActivity
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Opens the main screen and its profile tab, waiting until the task counts are shown. */
    private fun openProfile(): View {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.page_3
        val page = { (main.supportFragmentManager.findFragmentById(R.id.flContent) as? ProfileFragment)?.view }
        // The task count is empty until the profile has loaded, so text there marks the page as
        // ready.
        waitUntil { page()?.findViewById<TextView>(R.id.number_task_tv)?.text?.isNotEmpty() == true }
        return page()!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Runs the looper past the restart's delay. Util.restartApp ends with System.exit, which would end
     * the test JVM (Robolectric doesn't intercept it), so it is refused here; returns the screen the
     * alarm set just before it is to open, or null when no restart was asked for.
     */
    private fun restartTarget(): String? {
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check is allowed; only checkExit throws.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            looper.idleFor(Duration.ofSeconds(1))
        } catch (e: SecurityException) {
        } finally {
            // Cleared in finally, so later code runs without this manager.
            System.setSecurityManager(null)
        }
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm ?: return null
        // The alarm's PendingIntent keeps the intent that would open the next screen.
        return shadowOf(alarm.operation).savedIntent.component!!.className
    }

    /**
     * A JPEG 30 pixels high whose width is chosen by the caller, so the bitmap that ends up shown
     * can be recognised by its width.
     */
    private fun jpeg(width: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    @Test
    fun profileShowsTheServersInspectorAndRoomWhenOffline() {
        logIn()
        // Stores a different email locally first; while the server is reachable the page shows the
        // server's email instead.
        db.userDao.insertUser(db.userDao.user.copy(email = "kept@example.com"))
        var page = openProfile()
        // The total, completed and paused counts come from the server.
        assertEquals(listOf("Khalid Al-Harbi", "khalid.alharbi@example.com", "966512345678", "6", "1", "1"),
            listOf(R.id.full_name_tv, R.id.email_tv, R.id.phone_tv, R.id.number_task_tv, R.id.number_complete_task_tv, R.id.nb_pause_task).map { page.text(it) })
        assertTrue(page.text(R.id.employe_id_tv).endsWith("EMP-1042"))

        db.userDao.insertUser(db.userDao.user.copy(email = "kept@example.com"))
        server.stop()
        // With the server stopped, the page falls back to the stored user, so the locally changed
        // email appears.
        page = openProfile()
        assertEquals("kept@example.com", page.text(R.id.email_tv))
    }

    @Test
    fun theUpdateSendsTheNewEmailWithTheStoredFieldsAndStoresTheServersUser() {
        logIn()
        val page = openProfile()
        // Changes only the stored fields; the update must send these stored values, with the email
        // alone taken from the edit box.
        db.userDao.insertUser(db.userDao.user.copy(description = "Khalid H.", mobileNumber = "966500000009", photo = "cGhvdG8="))
        page.findViewById<EditText>(R.id.email_tv).setText("k@example.org")
        page.findViewById<View>(R.id.update_info_btn).performClick()
        waitUntil { db.userDao.user?.email == "k@example.org" }
        // The language is the app's (en), not the server's (ar).
        assertEquals(listOf("k@example.org", "Khalid H.", "966500000009", "cGhvdG8=", "en"),
            listOf(server.userEmail(42), server.userDescription(42), server.userMobileNumber(42), server.userPhoto(42), server.userLanguage(42)))
    }

    @Test
    fun aPickedPhotoGoesAsBase64OfTheZippedJpegAndIsShown() {
        logIn()
        val page = openProfile()
        page.findViewById<View>(R.id.user_profile_image_bg).performClick()
        // Item 1 of the chooser picks from the gallery; item 0, used in the camera test, opens the
        // camera.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        // The picked URI is given a 40-pixel-wide JPEG.
        shadowOf(main.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg(40)))
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        // Waits until the server holds a photo and the stored user holds the same string.
        waitUntil { server.userPhoto(42).isNotEmpty() && db.userDao.user?.photo == server.userPhoto(42) }
        val zipped = File(app.cacheDir, "imagezipper/image.JPEG").readBytes()
        // The bytes sent are those of the compressed file the app writes to its cache, not the
        // bytes that were picked.
        assertArrayEquals(zipped, Base64Image.decode(server.userPhoto(42)))
        assertEquals("khalid.alharbi@example.com", server.userEmail(42))
        // The image view shows a bitmap 40 pixels wide, the width of the picked image.
        assertEquals(40, (page.findViewById<ImageView>(R.id.user_profile_image).drawable as BitmapDrawable).bitmap.width)
    }

    /** Answers the permission request the app started with [results], one a permission asked. */
    private fun answerPermissions(vararg results: Int): List<String> {
        val request = shadowOf(main).nextStartedActivityForResult.intent
        // The names are read from the app's own request, so the answer lists them in the same
        // order; results must follow that order.
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        return names.toList()
    }

    @Test
    fun theCameraAsksForCameraAloneAfterADenialAndItsCaptureGoesTheSameWay() {
        logIn()
        val page = openProfile()
        page.findViewById<View>(R.id.user_profile_image_bg).performClick()
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        // Both permissions are asked for first; once both are denied, the next request names only
        // the camera, which is granted.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(Manifest.permission.CAMERA), answerPermissions(PackageManager.PERMISSION_GRANTED))
        val capture = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The app chooses the output URI, and the test registers a 50-pixel-wide JPEG there.
        val target = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        shadowOf(main.contentResolver).registerInputStream(target, ByteArrayInputStream(jpeg(50)))
        // The capture result carries no data, so the app has to read the photo from the output
        // URI.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null)
        waitUntil { server.userPhoto(42).isNotEmpty() }
        assertArrayEquals(File(app.cacheDir, "imagezipper/image.JPEG").readBytes(), Base64Image.decode(server.userPhoto(42)))
    }

    @Test
    fun theLoginLanguageButtonTogglesAndRestartsIntoAnArabicRightToLeftSplash() {
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().findViewById<View>(R.id.change_language_btn).performClick()
        assertEquals("ar", app.language)
        assertTrue(prefs.getBoolean("is_language_changed", false))
        assertEquals(SplashActivity::class.java.name, restartTarget())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.LAYOUT_DIRECTION_RTL, splash.window.decorView.layoutDirection)
        assertEquals(View.LAYOUT_DIRECTION_RTL, splash.resources.configuration.layoutDirection)
        // After the restart the strings and layout are Arabic and right to left.
        assertEquals("للتنفيذ", splash.getString(R.string.todo))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("رقم الجوال", login.findViewById<TextView>(R.id.mobile_phone_title).text.toString())
        // assertSame checks that the button uses the very typeface object that FontUtil returns.
        assertSame(FontUtil.getFontFromAssets(login.getString(R.string.font_light), login)!!, login.findViewById<TextView>(R.id.change_language_btn).typeface)
        logIn()
        // The task status translations follow the language that is active when logging in.
        assertEquals("متوقفة مؤقتا", db.taskDao.tasks.single { it.statusTaskCode == "Paused" }.statusTaskDescriptionTranslation)

        // A second press toggles the language back.
        login.findViewById<View>(R.id.change_language_btn).performClick()
        assertEquals("en", app.language)
    }

    @Test
    fun theProfileLanguageRowSendsTheLanguageFirstAndSwitchesOnlyWhenTheServerTakesIt() {
        logIn()
        app.language = BaseConstant.LANGUAGE_LITERAL_ARABIC
        var page = openProfile()
        page.findViewById<View>(R.id.language_layout).performClick()
        // The row sends the language first; the app's language stays ar until the server has taken
        // en and the restart has run.
        assertEquals("ar", app.language)
        waitUntil { server.userLanguage(42) == "en" }
        assertEquals(SplashActivity::class.java.name, restartTarget())
        assertEquals("en", app.language)

        page = openProfile()
        server.stop()
        page.findViewById<View>(R.id.language_layout).performClick()
        // With the server stopped, the request fails; once the progress view has hidden, no
        // restart is scheduled and the language stays en.
        waitUntil { main.mProgressView!!.visibility == View.GONE }
        assertNull(restartTarget())
        assertEquals("en", app.language)
    }

    @Test
    fun logoutGoesOffDutyEndsTheSessionAndANewStartOpensLogin() {
        logIn()
        // With on duty set in prefs, opening the screen reports the user as on duty to the server.
        prefs.putBoolean(BaseConstant.KEY_IS_ON_DUTY, true)
        val page = openProfile()
        waitUntil { server.userOnDuty(42) }
        val token = app.accessToken
        page.findViewById<View>(R.id.logout_layout).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && !server.userOnDuty(42) }
        // Logout also makes the earlier access token invalid on the server.
        assertFalse(server.tokenValid(token))
        // Two seconds of looper time pass before the stored user is gone and login opens.
        looper.idleFor(Duration.ofSeconds(2))
        assertNull(db.userDao.user)
        // Drains every started intent, since other screens may have been started before login.
        val opened = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(opened.toString(), LoginActivity::class.java.name in opened)

        // A fresh splash with no stored user goes to login.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
