package com.brimebex.inspection

import android.location.Address
import android.location.Geocoder
import android.os.Looper
import com.brimebex.inspection.body.LoginBodyForm
import com.brimebex.inspection.body.VerifyOtpBody
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.models.User
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.StubServer
import java.net.InetSocketAddress

/**
 * What the app's tests share: the stand-in server on a free port with the app pointed at it
 * (base_url and refresh_token_url), a fresh database, a login through the app's own services, and a
 * wait that runs the main looper while the app's background calls finish.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoGeocoder::class])
abstract class AppTest {
    protected val app get() = DispachingApplication.getInstance()!!
    protected val prefs get() = DispachingAppPreference.getInstance(app)
    protected val db get() = AppDatabase.getInstance(app)
    protected lateinit var server: StubServer

    @Before
    fun startServer() {
        // AppDatabase keeps one instance per process; each test has a new application.
        AppDatabase::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        server = StubServer.start(0)
        prefs.putString("base_url", server.baseUrl())
        prefs.putString("refresh_token_url", server.baseUrl() + "api/v1/inspection/refresh-session")
        app.serviceFactory!!.initialize(app, true)
    }

    @After
    fun stopServer() = server.stop()

    /** Signs the seeded inspector in as the PIN screen does: user, token, statuses and tasks stored. */
    protected fun logIn(phone: String = "966512345678"): User {
        val users = app.serviceFactory!!.userService!!
        users.loginUser(LoginBodyForm().apply { phoneNumber = phone }).blockingFirst()
        users.verifyOtp(VerifyOtpBody().apply { phoneNumber = phone; phoneOtp = server.otpFor(phone) }).blockingFirst()
        prefs.putBoolean(DispachingAppPreference.IS_LOGGED, true)
        return db.userDao.user
    }

    /** Points the app's services at [url]. */
    protected fun pointAt(url: String) = prefs.putString("base_url", url).also { app.serviceFactory!!.initialize(app, true) }

    /** A server on this machine, started, that answers every request with [status] and [body]. */
    protected fun answering(body: ByteArray, status: Int = 200, port: Int = 0): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex -> ex.sendResponseHeaders(status, body.size.toLong()); ex.responseBody.use { it.write(body) } }
            start()
        }

    /** Runs the main looper until [done] holds, failing after five seconds. */
    protected fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}

/** The device's geocoder, absent here: the map's country lookup finds nothing at once instead of timing out. */
@Implements(Geocoder::class)
class NoGeocoder {
    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> = emptyList()
}
