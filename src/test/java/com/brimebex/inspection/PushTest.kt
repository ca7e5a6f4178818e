/*
 * Robolectric tests of how the app handles push messages and the device token. The push helper
 * builds a messaging-event intent from string pairs and runs MyFirebaseMessagingService on it. It
 * returns the single notification the service posts. The opens and entity extensions read back the
 * intent behind that notification and the NotificationEntity inside it, which the tests hand to
 * MainActivity and check against the detail sheet, the duty radios and the server's state. The
 * last two tests make FirebaseInstanceId give a token, run FirebaseIDService on the service start
 * that follows, and wait for the server's token set for the user.
 */
package com.brimebex.inspection

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.firebaseservice.FirebaseIDService
import com.brimebex.inspection.firebaseservice.MyFirebaseMessagingService
import com.brimebex.inspection.firebaseservice.NotificationEntity
import com.brimebex.inspection.ui.activities.MainActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Push messages (J17) and the device token (J18). */
class PushTest : AppTest() {

    /** Delivers a data message as Firebase does and returns the one notification it posted. */
    private fun push(vararg data: Pair<String, String>): Notification {
        // Each pair becomes a string extra on an intent with the messaging-event action, which is
        // the form in which a data message's fields reach the service.
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        data.forEach { intent.putExtra(it.first, it.second) }
        // All notifications are cancelled first, so the single() call below sees only what this
        // push posted. single() fails the test if the service posted none, or more than one.
        val notifications = app.getSystemService(NotificationManager::class.java).apply { cancelAll() }
        // create() followed by startCommand hands the intent to the service the way a platform
        // start would, on the test thread.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        return shadowOf(notifications).allNotifications.single()
    }

    /**
     * Task 101 at priority high. The title test below traces this title into the title "New task
     * 101 " and the text "High".
     */
    private fun pushTask101() = push("title" to "New task 101 - High", "subTaskId" to "101", "priorityTask" to "high")

    /**
     * This is the intent the notification's content PendingIntent was built with, read through
     * Robolectric's shadow. It is what a tap on the notification would deliver.
     */
    private val Notification.opens get() = shadowOf(contentIntent).savedIntent

    /**
     * The !! makes a notification without a NotificationEntity under KEY_EXTRA_NOTIFICATION_DATA
     * fail the test right here.
     */
    private val Notification.entity
        get() = opens.getParcelableExtra<NotificationEntity>(BaseConstant.KEY_EXTRA_NOTIFICATION_DATA)!!

    /** The task number on the detail sheet the map opens, once it shows; the on-duty radio checked. */
    private fun sheetShownOnDuty(main: MainActivity): String {
        // The sheet may not exist yet when this is called, and getLatestDialog can be null until
        // it does. So this polls until the latest dialog holds an order_no_tv view before the
        // radio is checked and the text is read.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.order_no_tv) != null }
        assertTrue(main.findViewById<RadioButton>(R.id.on_duty_radio_button).isChecked)
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.order_no_tv).text.toString()
    }

    @Test
    fun openingAPushShowsItsTaskOnTheMapOnDuty() {
        val user = logIn()
        // Fine location is granted before MainActivity is set up, as in each test here that
        // expects the map's sheet.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The log is cleared so that the check below can only match a line caused by this push.
        ShadowLog.clear()
        val notification = pushTask101()
        // the in-app broadcast reached BaseActivity's receiver
        assertTrue(ShadowLog.getLogs().any { "showNotificationDialog" in it.msg })

        // Delivered through onNewIntent to the activity that is already running, unlike the next
        // test, where the intent starts the activity.
        main.newIntent(notification.opens)
        // Half a second of main-looper time lets posted and delayed work run before the sheet is
        // polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("TASK-101", sheetShownOnDuty(main.get()))
        // The server may record the on-duty switch later than the radio changes, so it is polled
        // rather than asserted once.
        waitUntil { server.userOnDuty(user.id) }
    }

    @Test
    fun openingAPushWithTheMainScreenClosedStartsItOnTheTask() {
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val notification = pushTask101()
        // Here the notification's intent is the starting intent of a fresh MainActivity rather
        // than a new intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, notification.opens).setup()
        assertEquals("TASK-101", sheetShownOnDuty(main.get()))
    }

    @Test
    fun aStartWithExtrasButNoNotificationOpensTheMainScreenOffDuty() {
        logIn()
        // These extras do not include the notification key, so they must not be taken for a
        // notification. The screen must stay off duty.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("from", "launcher")).setup().get()
        assertTrue(main.findViewById<RadioButton>(R.id.off_duty_radio_button).isChecked)
    }

    @Test
    fun aPushWhoseTaskTheServerDoesNotListOpensNoSheet() {
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // a server that answers with task 102's list whatever task is asked for
        val other = (URL(server.baseUrl() + "api/v1/task/display-scheduledTasks").openConnection() as HttpURLConnection).run {
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("CMDBuild-Authorization", app.accessToken)
            outputStream.use { it.write("""{"Task":"102","Inspector":"42"}""".toByteArray()) }
            inputStream.readBytes()
        }
        // The server that answering returns is stopped in the finally block below, so its port is
        // released even when a wait times out.
        val wrong = answering(other)
        pointAt("http://127.0.0.1:${wrong.address.port}/")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val crashes = mutableListOf<Throwable>() // what RxJava delivers nowhere crashes the app on a device
        // RxJava errors that no subscriber takes go to this handler instead of the default one,
        // which throws them. Collecting them here lets the test assert that there were none.
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            main.newIntent(pushTask101().opens)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val progress = main.get().findViewById<View>(R.id.view_main_progress_bar)
            waitUntil { progress.visibility == View.GONE }
        } finally {
            // Restores RxJava's default error handler, so later tests in the same JVM are not
            // affected by this one.
            RxJavaPlugins.reset()
            wrong.stop(0)
        }
        // Comparing against an empty list makes a failure print the collected errors themselves.
        assertEquals(emptyList<Throwable>(), crashes)
        // The list the server gave holds only task 102, so no sheet with task 101's number may
        // appear.
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.order_no_tv))
    }

    @Test
    fun titleGivesTaskIdAndPriorityUnlessTask940ReplacesTheId() {
        val plain = pushTask101()
        // The part of the title before the dash keeps its trailing space, while the priority after
        // it has none.
        assertEquals("New task 101 ", plain.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("High", plain.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("101", plain.entity.taskId)
        assertEquals(1, plain.entity.isOnDuty)

        // With task940 set, taskId takes the task940 value and subTaskId keeps the push's own
        // subTaskId. The title text is built from task940 instead of the 102 in the title.
        val with940 = push("title" to "New task 102 - Low", "subTaskId" to "102", "task940" to "2024.940")
        assertEquals("New task 2024 940 .", with940.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Low", with940.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("2024.940", with940.entity.taskId)
        assertEquals("102", with940.entity.subTaskId)

        // no dash: the whole title, no priority
        val noDash = push("title" to "New task 103", "subTaskId" to "103")
        assertEquals("New task 103", noDash.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("103", noDash.entity.taskId)
    }

    /** Makes Firebase hand out a new token, as a refresh does, and runs the service that starts. */
    private fun refreshToken(): String {
        // commit() writes synchronously, so the cleared file is in place before the token is read
        // on the next line.
        app.getSharedPreferences("com.google.firebase.iid.stand-in", 0).edit().clear().commit()
        val token = FirebaseInstanceId.getInstance().token!!
        // The intent of the service start that followed the token read is handed to
        // FirebaseIDService and run. Its run is what sends the token to the server.
        Robolectric.buildService(FirebaseIDService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        return token
    }

    @Test
    fun aRefreshedTokenIsRegisteredOnTheServer() {
        val user = logIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val token = refreshToken()
        // Comparing with a one-element set also requires that no other token remains for the user.
        waitUntil { server.deviceTokens(user.id) == setOf(token) }
    }

    @Test
    fun aChangedTokenReplacesTheLastOneOnTheServer() {
        val user = logIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = refreshToken()
        // The first token must reach the server before the second refresh. Otherwise the final
        // check could pass without any replacement having taken place.
        waitUntil { first in server.deviceTokens(user.id) }
        val second = refreshToken()
        waitUntil { server.deviceTokens(user.id) == setOf(second) }
    }
}
