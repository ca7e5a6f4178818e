/*
 * Drives MainActivity under Robolectric through the on-duty map, and checks what the map, the task
 * sheet dialogs, the toasts and the server end up holding. Most tests start with onDuty, which
 * grants fine location, gives a GPS fix, builds the activity and turns on duty, then waits until a
 * marker has a drawn icon. Later helpers reach the GoogleMap through shownMap and act on it
 * directly. The screen, main and map fields are set only by onDuty and dutyAgain, so helpers that
 * read map, such as tap, items and nearest, must come after one of them.
 */
package com.brimebex.inspection

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brimebex.inspection.components.AssetMarkerWindowInfoView
import com.brimebex.inspection.constant.BaseConstant.KEY_OFF
import com.brimebex.inspection.constant.BaseConstant.KEY_ON
import com.brimebex.inspection.ui.activities.CloseTaskActivity
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.ui.activities.PauseTaskActivity
import com.brimebex.inspection.ui.fragment.MapFragment
import com.brimebex.inspection.util.DriverMarkerIconGenerator
import com.brimebex.inspection.util.MapUtil
import com.brimebex.inspection.util.MapperUtil
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.gms.maps.CameraUpdateFactory.zoomTo
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The map on duty: markers, clusters, the task sheet, starting a task, travel time, map settings, location sending. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapTest : AppTest() {
    // Seeded zones of inspector 42's open tasks: 101 Todo (Al Olaya, and Al Olaya South 60 m off), 102 Scheduled (2030), 103 InProgress, 104 Paused
    private val OLAYA = LatLng(24.6905, 46.6851)
    private val KAFD = LatLng(24.7656, 46.642)
    private val MALAZ = LatLng(24.6617, 46.7323)
    private val DIRIYAH = LatLng(24.7341, 46.5756)
    /**
     * Left uninitialised until onDuty runs; a test that reads these before then fails on the
     * lateinit access.
     */
    private lateinit var screen: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var map: GoogleMap
    /**
     * These are getters rather than stored values, so each use takes the shadow of the current
     * test's main looper and LocationManager.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))

    /** A GPS fix at [at], a second after the last one (the map asks for one a second). */
    private fun fix(at: LatLng) {
        // The clock moves on a second first, so the new fix carries a later elapsedRealtimeNanos
        // than the previous one.
        looper.idleFor(Duration.ofSeconds(1))
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = at.latitude; longitude = at.longitude; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Runs the callbacks that the simulated fix posted to the main looper.
        looper.idle()
    }

    private fun mapFragment() = main.supportFragmentManager.findFragmentById(R.id.flContent) as? MapFragment
    /**
     * getMapAsync delivers through the main looper, so shown stays null until idle runs; it also
     * stays null when no MapFragment or SupportMapFragment is present.
     */
    private fun shownMap(): GoogleMap? {
        var shown: GoogleMap? = null
        (mapFragment()?.childFragmentManager?.findFragmentById(R.id.view_map) as? SupportMapFragment)?.getMapAsync { shown = it }
        looper.idle()
        return shown
    }

    /** Signed in, location allowed and at [at], the app opened and put on duty; returns once the tasks are on the map. */
    private fun onDuty(at: LatLng = DIRIYAH) {
        logIn()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // The fix is given before the activity is built, so a position already exists when the
        // screen starts.
        fix(at)
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = screen.get()
        dutyAgain()
    }

    private fun dutyAgain() {
        click(R.id.on_duty_radio_button)
        looper.idle()
        // Waits for a drawn bitmap and not just for markers, because the icons appear after the
        // markers do; map is captured only once they are there.
        waitUntil { shownMap()?.markers?.any { it.icon.bitmap != null } == true }
        map = shownMap()!!
    }

    /**
     * Straight-line metres between two points: Location.distanceBetween writes its result into the
     * first element of the array.
     */
    private fun distance(a: LatLng, b: LatLng) = FloatArray(1).also { Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, it) }[0]

    private fun items() = map.markers.filter { it.title == "" } // task markers; clusters have no title
    /**
     * Throws when no task marker is present, as happens while every task is still inside a
     * cluster.
     */
    private fun nearest(to: LatLng) = items().minByOrNull { distance(it.position, to) }!!

    /** Zooms in until markers stand alone, taps the task marker nearest [near] and returns the sheet it opens. */
    private fun tap(near: LatLng): Dialog {
        // At the fitted zoom the tasks are clustered and items() would be empty; zoom 18 is where
        // these tests expect the markers to stand apart.
        map.moveCamera(zoomTo(18f))
        // The map's click listener is called directly, in place of a touch.
        map.onMarkerClickListener.onMarkerClick(nearest(near))
        looper.idle()
        return ShadowDialog.getLatestDialog()
    }

    private fun click(id: Int) = main.findViewById<View>(id).performClick()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * isShown is true only if the view and all of its parents are visible.
     */
    private fun Dialog.shown(id: Int) = findViewById<View>(id).isShown
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun onDutyMapShowsOpenTasksFittedAndClusteredAndAMarkerOpensItsSheet() {
        onDuty()
        val fitted = map.cameraPosition
        // The fitted target is the centre of the bounds. Its latitude lies halfway between Malaz
        // and KAFD, (24.6617 + 24.7656) / 2 = 24.71365, and its longitude halfway between Diriyah
        // and Malaz, (46.5756 + 46.7323) / 2 = 46.65395.
        assertEquals(LatLng((MALAZ.latitude + KAFD.latitude) / 2, (DIRIYAH.longitude + MALAZ.longitude) / 2).toString(), fitted.target.toString())
        assertTrue(items().isEmpty())
        // Cluster markers have a null title; clicking the one within 5 km of Malaz must zoom the
        // camera in.
        map.onMarkerClickListener.onMarkerClick(map.markers.first { it.title == null && distance(it.position, MALAZ) < 5000 })
        assertTrue(map.cameraPosition.zoom > fitted.zoom)

        val sheet = tap(MALAZ)
        // There are five markers for four tasks, because task 101 has two zones.
        assertEquals(5, items().size)
        val icon = { status: String, zone: LatLng, task: String, name: String ->
            nearest(zone).icon.bitmap.sameAs(DriverMarkerIconGenerator(status, main, task, name, false, false, false).makeIcon()) }
        assertTrue(icon("InProgress", MALAZ, "TASK-103", "Al Malaz") && icon("Paused", DIRIYAH, "TASK-104", "Diriyah"))
        assertFalse(icon("Todo", DIRIYAH, "TASK-104", "Diriyah"))
        assertEquals("TASK-103", sheet.text(R.id.order_no_tv))
        assertEquals("Hygiene check of the restaurants near Al Malaz park", sheet.text(R.id.desc_value))
    }

    @Test
    fun openedFromTheListTheMapOpensThatTasksSheetAndZoomsToIt() {
        onDuty()
        click(R.id.switch_map_list_image)
        val rows = { main.findViewById<RecyclerView>(R.id.orders_rcv)?.findViewHolderForAdapterPosition(0) }
        waitUntil { rows() != null }
        val number = rows()!!.itemView.findViewById<TextView>(R.id.task_no_tv).text.toString()
        rows()!!.itemView.performClick()
        // Waits for a showing sheet whose number matches the first row, not just for any dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.text(R.id.order_no_tv) == number } == true }
        assertEquals(15f, shownMap()!!.cameraPosition.zoom)
    }

    @Test
    fun startAndContinueSendTheRunAndTheReloadedSheetShowsPauseAndEnd() {
        onDuty()
        val todo = tap(OLAYA)
        todo.click(R.id.btn_start)
        // The start counts as done once the server holds InProgress, the sheet has closed and the
        // camera is out below zoom 18 again.
        waitUntil { server.taskStatus(101) == "InProgress" && !todo.isShowing && map.cameraPosition.zoom < 18 }
        // Tapping again reads a sheet built from the reloaded task.
        val started = tap(OLAYA)
        assertTrue(started.shown(R.id.layout_button) && !started.shown(R.id.btn_start))
        // nextStartedActivity removes the intent it returns, so each call yields the next screen
        // that was started.
        val opened = { shadowOf(main).nextStartedActivity.component!!.className }
        started.click(R.id.btn_pause)
        assertEquals(PauseTaskActivity::class.java.name, opened())
        tap(OLAYA).click(R.id.btn_end)
        assertEquals(CloseTaskActivity::class.java.name, opened())

        // Diriyah is task 104, which is Paused, so its sheet offers continue.
        tap(DIRIYAH).click(R.id.btn_continue)
        waitUntil { server.taskStatus(104) == "InProgress" }
    }

    @Test
    fun aStartAnsweredWithAGatewayErrorPageShowsTheHttpError() {
        onDuty()
        val sheet = tap(OLAYA)
        val port = server.port()
        // Frees the port, so that the page below can be served on the address the app already
        // uses.
        server.stop() // a gateway answers in its place
        val gateway = answering("<html><body>Bad Gateway</body></html>".toByteArray(), 502, port)
        sheet.click(R.id.btn_start)
        // The toast holds the status line of the 502 response, not the HTML body.
        waitUntil { ShadowToast.getTextOfLatestToast() == "HTTP 502 Bad Gateway" }
        gateway.stop(0)
    }

    @Test
    fun sheetTravelTimeIsFromTheCurrentLocationToTheZone() {
        onDuty(at = DIRIYAH)
        assertEquals("9 mins", tap(KAFD).text(R.id.tv_duration))
        // Both durations are measured from the Diriyah fix given by onDuty; a zone at the current
        // position still reads 1 min and not 0.
        assertEquals("1 min", tap(DIRIYAH).text(R.id.tv_duration_time))
    }

    @Test
    fun satelliteAndTrafficAreKeptAcrossReopeningAndMyLocationCentresTheCamera() {
        onDuty()
        val menu = main.findViewById<FloatingActionMenu>(R.id.view_fab_action_menu)
        (0 until menu.childCount).map { menu.getChildAt(it) }.filterIsInstance<FloatingActionButton>().forEach { it.performClick() }
        assertTrue(map.mapType == GoogleMap.MAP_TYPE_SATELLITE && map.isTrafficEnabled)
        click(R.id.off_duty_radio_button)
        // Going off duty and back rebuilds the map, so the second assertion shows that both
        // settings survive this.
        dutyAgain()
        assertTrue(map.mapType == GoogleMap.MAP_TYPE_SATELLITE && map.isTrafficEnabled)

        fix(KAFD)
        click(R.id.view_map_toggle_location)
        // Target and zoom are joined into one string so that a single assertion checks both.
        assertEquals(KAFD.toString() + 15f, map.cameraPosition.target.toString() + map.cameraPosition.zoom)
    }

    @Test
    fun theMapsLocationUpdatesEndWithTheMainScreen() {
        onDuty()
        assertTrue(locations.locationUpdateListeners.isNotEmpty())
        // After destroy, no location listener that the map registered may remain.
        screen.pause().stop().destroy()
        assertTrue(locations.locationUpdateListeners.isEmpty())
    }

    @Test
    fun firstFixSendsThePositionThenEvery30sUntilOffDutySendsItMarkedOff() {
        onDuty()
        // sent waits until the server holds n positions and returns the nth one.
        val sent = { n: Int -> waitUntil { server.positions().size == n }; server.positions()[n - 1] }
        fix(KAFD)
        val first = sent(2) // after the one marked off that opening the app sends
        assertEquals("42 Khalid Al-Harbi 24.7656 46.642 $KEY_ON", first.run { "$inspector $fullName $latitude $longitude $inspectorStatus" })
        fix(MALAZ)
        // Together with the second that fix spent, this is 30 s after the KAFD send, which is when
        // the next periodic send falls due.
        looper.idleFor(Duration.ofSeconds(29))
        assertEquals(KEY_ON to "24.6617", sent(3).let { it.inspectorStatus() to it.latitude() })
        click(R.id.off_duty_radio_button)
        // Going off duty sends at once, with the last position and KEY_OFF.
        assertEquals(KEY_OFF to "24.6617", sent(4).let { it.inspectorStatus() to it.latitude() })
        // In 90 s of looper time three more sends would fall due if the timer still ran; the short
        // real sleep gives any such request time to reach the server.
        looper.idleFor(Duration.ofSeconds(90))
        Thread.sleep(300)
        assertEquals(4, server.positions().size)
    }

    @Test
    fun sheetButtonsFollowTheStatusAndStartIsGreyWithATooEarlyToastUntilTheStartDate() {
        onDuty()
        val start = R.id.btn_start; val pauseAndEnd = R.id.layout_button; val resume = R.id.btn_continue
        val sheets = listOf(OLAYA, KAFD, MALAZ, DIRIYAH).map { at ->
            tap(at).let { sheet -> listOf(start, pauseAndEnd, resume).single { sheet.shown(it) } to sheet.findViewById<View>(start).isEnabled } }
        // KAFD is task 102, which is Scheduled, so its start button is disabled.
        assertEquals(listOf(start to true, start to false, pauseAndEnd to true, resume to true), sheets)
        // Exactly one toast is shown, and it comes from opening the scheduled sheet; its custom
        // view carries the message in the view with id text.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString()
        assertTrue(toast, ShadowToast.shownToastCount() == 1 && toast.startsWith("You can start this task from 01.06.2030"))
    }

    @Test
    fun zonesWithin100mAreMoved30mWithALineShownOnlyCloseInAndOneSpotSpreadsApart() {
        onDuty()
        map.moveCamera(zoomTo(19f))
        // The ic_blue_icon markers mark the true positions of the two Olaya zones that lie 60 m
        // apart.
        val real = map.markers.filter { it.icon.resourceId == R.drawable.ic_blue_icon }
        assertEquals(listOf(true, true), real.map { it.isVisible })
        // Each line joins a true position to its moved marker, 30 m away.
        for (line in map.polylines) assertEquals(30f, distance(line.points[0], line.points[1]), 0.5f)
        assertEquals(30f, distance(nearest(OLAYA).position, OLAYA), 0.5f)
        map.moveCamera(zoomTo(18f))
        // At zoom 18 the true markers and the lines are hidden, although the task markers still
        // stand apart.
        assertFalse(real.any { it.isVisible } || map.polylines.any { it.isVisible })

        // Two tasks in one zone, as the server may send them
        val kafd = { MapperUtil.convertEntityToTask(db.taskDao.tasks, db.zoneDao.zones).first { it.id == 102 } }
        // Replaces the markers with two copies of task 102 that differ only in id, so both sit on
        // the same zone.
        mapFragment()!!.displayMarkers(listOf(kafd(), kafd().copy(id = 107)))
        map.moveCamera(zoomTo(19f))
        val (a, b) = items().map { it.position }
        // The two markers move 30 m each and end 60 m apart, so they lie on opposite sides of
        // KAFD, each with its own line: rounded, this gives [30, 30, 60, 2].
        assertEquals(listOf(30, 30, 60, 2), listOf(distance(a, KAFD), distance(b, KAFD), distance(a, b), map.polylines.size.toFloat()).map { Math.round(it) })
    }

    @Test
    fun deniedLocationIsAskedAgainThenSettingsAndLocationOffShowsItsSettings() {
        logIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = shadowOf(main)
        // The result that the system permission screen returns, naming fine location as denied.
        val denied = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(ACCESS_FINE_LOCATION))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED))
        /** Comes back with [answer] from what the app has just opened, after [meanwhile] there; returns what it was. */
        fun back(answer: Intent? = null, meanwhile: () -> Unit): String? {
            looper.idle()
            // Takes the request the app started; meanwhile runs before the answer, so the test can
            // change the rationale, permission or location state as if the user had done it on
            // that screen.
            val opened = screen.nextStartedActivityForResult.intent
            meanwhile()
            screen.receiveResult(opened, Activity.RESULT_OK, answer)
            looper.idle()
            return opened.action
        }
        val ask = "android.content.pm.action.REQUEST_PERMISSIONS"
        val rationale = { show: Boolean -> shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, show) }
        val settingsButton = { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        click(R.id.on_duty_radio_button)
        assertEquals(ask, back(denied) { rationale(true) })
        // Both denials lead to a new permission request. After the second one, which comes with no
        // rationale, a dialog appears whose positive button opens the app's details settings.
        assertEquals(ask, back(denied) { rationale(false) })
        settingsButton()
        // Coming back from app settings with the permission granted but location off brings up a
        // dialog that leads to location settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, back {
            shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
            locations.setLocationEnabled(false)
        })
        settingsButton()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, back { locations.setLocationEnabled(true) })
        // Markers appear only once permission is granted and location is on.
        waitUntil { shownMap()?.markers?.isNotEmpty() == true }
    }

    @Test
    fun locationTurnedOnWhileItsSettingsAreOpenLoadsTheMarkers() {
        logIn()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        locations.setLocationEnabled(false)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(R.id.on_duty_radio_button)
        looper.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).nextStartedActivityForResult.intent.action)
        locations.setLocationEnabled(true)
        // Android's broadcast for the change, which Robolectric's LocationManager does not send.
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        waitUntil { shownMap()?.markers?.isNotEmpty() == true }
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun dpBecomePixelsAtADensityThatIsNoMultipleOf160() {
        // hdpi is 240 dpi, so 10 dp × 240 / 160 = 15 px.
        assertEquals(15, MapUtil.convertDpToPixel(10, app))
    }

    @Test
    fun theAssetInfoWindowHidesAndShowsItsNameRowWithItsSeparator() {
        val window = AssetMarkerWindowInfoView(app)
        val shown = { listOf(R.id.view_asset_marker_name_container, R.id.view_asset_marker_name_separator).map { window.findViewById<View>(it).visibility } }
        // Both visibilities are tried, so a view that stays fixed at one of them fails; after
        // setAssetNameVisible, the container and the separator must both hold the value that was
        // set.
        for (visibility in listOf(View.GONE, View.VISIBLE)) {
            window.setAssetNameContainerVisibility(visibility)
            window.setAssetNameVisible()
            assertEquals(listOf(visibility, visibility), shown())
        }
    }
}
