/*
 * Robolectric tests of the open-task list, its status tabs and sorting, the history tabs and
 * search, pausing, and closing a task with photos. openMain logs in and sets up MainActivity,
 * stored in main, which shown, click and the list helpers read. It can then point the app at port
 * 1 on loopback, runs the caller's steps, and waits until the fragment's list has rows. cells
 * builds every row through the adapter itself, so row text can be read without layout. The pause
 * and close screens are built straight from a database task, and photo results and permission
 * answers are fed back through Robolectric's shadows.
 */
package com.brimebex.inspection

import android.Manifest.permission.*
import android.app.*
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.*
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.*
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.constant.BaseConstant.LocationConstant.KEY_LATITUDE
import com.brimebex.inspection.constant.BaseConstant.LocationConstant.KEY_LONGITUDE
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.ui.activities.*
import com.brimebex.inspection.ui.fragment.*
import com.brimebex.inspection.util.MapperUtil
import com.google.android.gms.maps.*
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import java.io.*
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Collections

/** Open-task list, history, pausing and closing a task with photos, against the stand-in server. */
class TaskListsTest : AppTest() {
    /**
     * Set by openMain. Any helper that reads the shown fragment throws if a test never called
     * openMain.
     */
    private lateinit var main: MainActivity

    private fun tasks(vararg ids: Int) = ids.map { "TASK-$it" }
    /**
     * TASK-101 is expected in two rows.
     */
    private val open = tasks(101, 101, 102, 103, 104)
    /**
     * The fragment in flContent. The !! fails the test when none is attached.
     */
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.flContent)!!
    private fun click(id: Int) = shown().requireView().findViewById<View>(id).performClick()
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()

    /** Each row as the adapter binds it. */
    private fun cells(list: RecyclerView): List<View> {
        @Suppress("UNCHECKED_CAST") val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // createViewHolder and bindViewHolder are called directly for each position. Every row is
        // therefore produced, even if the RecyclerView has laid out some rows or none.
        return (0 until a.itemCount).map { a.createViewHolder(list, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }.itemView }
    }
    private fun text(cell: View, id: Int = R.id.task_no_tv) = cell.findViewById<TextView>(id).text.toString()
    private fun names(list: RecyclerView) = cells(list).map { text(it) }

    private fun openMain(listId: Int, offline: Boolean = false, then: () -> Unit): RecyclerView {
        logIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With offline set, port 1 on loopback is passed to pointAt after MainActivity is set up
        // and before then() runs the steps that load the list.
        if (offline) pointAt("http://127.0.0.1:1/")
        then()
        // The list fills some time after those steps return, so it is read only once its adapter
        // reports at least one row.
        waitUntil { (shown().view?.findViewById<RecyclerView>(listId)?.adapter?.itemCount ?: 0) > 0 }
        return shown().requireView().findViewById(listId)
    }

    /** On duty, then the map/list toggle. */
    private fun openList(offline: Boolean = false) = openMain(R.id.orders_rcv, offline) {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // Location is granted before the duty tap. The map must be showing before the map/list
        // toggle is tapped on the activity.
        main.tap(R.id.on_duty_radio_button)
        waitUntil { shown() is MapFragment }
        main.tap(R.id.switch_map_list_image)
    }

    private fun openHistory() = openMain(R.id.history_rcv) { main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.page_2 }

    @Test
    fun openTasksListOneRowPerZone() = assertEquals(open, names(openList())) // a tap: see the closing test

    @Test
    fun openTasksComeFromRoomWhenTheServerIsOutOfReach() = assertEquals(open, names(openList(offline = true)))

    @Test
    fun statusTabsFilterAndTheSortDialogOrdersByCreationDateByPriorityAndByDistance() {
        val list = openList()
        // Each tab click waits for the exact expected list, which also fixes the order of rows
        // within the tab.
        fun tab(id: Int, vararg ids: Int) = click(id).also { waitUntil { names(list) == tasks(*ids) } }
        tab(R.id.todo_tv, 101, 101, 102)
        tab(R.id.in_progress_tv, 103)
        tab(R.id.in_paused_tv, 104)
        tab(R.id.all_tv, 101, 101, 102, 103, 104)
        fun sort(option: Int, vararg ids: Int) {
            click(R.id.filter_img)
            dialog().tap(option)
            // Unlike tab, sort asserts at once, so the choice in the sort dialog must reorder the
            // list before the tap returns.
            assertEquals(tasks(*ids), names(list))
        }
        sort(R.id.creation_date_layout, 102, 104, 103, 101, 101)
        sort(R.id.priority_layout, 104, 101, 101, 102, 103)
        sort(R.id.nearst_layout, 104, 101, 101, 102, 103) // no stored location: left as it was
        // Only this stored location is set in this test; the nearest sort reads these two string
        // preferences.
        prefs.putString(KEY_LATITUDE, "24.6617") // Al Malaz
        prefs.putString(KEY_LONGITUDE, "46.7323")
        // With that point stored, the nearest sort moves 103 to the front and 104 to the end.
        sort(R.id.nearst_layout, 103, 101, 101, 102, 104)
    }

    @Test
    fun historyListsFinishedAndPausedTasksUnderTheirTabsWithTheirDateLines() {
        val list = openHistory()
        fun tab(id: Int?, task: Int, dateLine: String) {
            id?.let { click(it) }
            waitUntil { names(list) == tasks(task) }
            // The date line is matched only by prefix. For the finished task only the label and
            // its space are checked, so the date that follows need not be fixed.
            assertTrue(text(cells(list)[0], R.id.tv_date).startsWith(dateLine))
        }
        tab(null, 105, app.getString(R.string.done_at) + " ")
        tab(R.id.in_complete_tv, 106, app.getString(R.string.due_date) + " 02.11.2024")
        tab(R.id.in_paused_tv, 104, app.getString(R.string.pause_date_time) + " 01.03.2025")
        // The row comes from cells rather than from the list's own views, so its click runs
        // whatever listener the adapter set while binding.
        cells(list)[0].performClick()
        waitUntil { shown() is MapFragment }
        assertEquals(104, shown().requireArguments().getParcelable<Task>(BaseConstant.ARG_ORDER)!!.id)
    }

    @Test
    fun historySearchFindsByNameOrIdWithinTheChosenTab() {
        val list = openHistory()
        // The search field is the action view of the toolbar's search item. Setting the text of
        // its inner EditText fires the query-change listener, just as typing would.
        val search = main.findViewById<Toolbar>(R.id.toolbar_main).menu.findItem(R.id.action_search).actionView as SearchView
        fun type(query: String, vararg ids: Int) {
            search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).setText(query)
            waitUntil { names(list) == tasks(*ids) }
        }
        type("task-105", 105)
        // A query that matches nothing must empty the list; tasks() with no ids is the empty list.
        type("nothing")
        type("105", 105)
        type("106") // TASK-106 is Incomplete, not under this tab
        // Clearing the query must bring back the whole tab.
        type("", 105)
    }

    @Test
    fun aHistoryRowReboundToAnotherTaskShowsItsOwnArrowAndOpensOnlyItsOwnTask() {
        val list = openHistory()
        waitUntil { names(list) == tasks(105) }
        @Suppress("UNCHECKED_CAST") val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // One holder is made once and rebound across tabs, as RecyclerView reuses views. It is
        // bound first to the finished task 105.
        val row = a.createViewHolder(list, 0).also { a.bindViewHolder(it, 0) } // finished: no arrow
        // After each tab change, the same holder is rebound at position 0. Any view state or click
        // target left from the previous task must therefore be reset by the bind.
        fun tab(id: Int, task: Int) = click(id).also { waitUntil { names(list) == tasks(task) }; a.bindViewHolder(row, 0) }
        tab(R.id.in_paused_tv, 104)
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.arrow_img).visibility)
        tab(R.id.complete_tv, 105)
        // The row showed paused task 104 before it was rebound to 105. Clicking it must not open
        // 104 on the map, so the history fragment has to stay.
        row.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is HistoryFragment)
    }

    /**
     * The screen is built with the database task of that id as EXTRA_ORDER. first throws if no
     * task has the id.
     */
    private fun <T : Activity> buildWithTask(type: Class<T>, id: Int) = Robolectric.buildActivity(type, Intent(app, type).putExtra(BaseConstant.EXTRA_ORDER,
        MapperUtil.convertEntityToTask(db.taskDao.tasks, db.zoneDao.zones).first { it.id == id } as Serializable)).setup()
    private fun <T : Activity> openWithTask(type: Class<T>, id: Int): T = buildWithTask(type, id).get()

    @Test
    fun pausingSendsTheCommentAndTheServerPausesTheTask() {
        logIn()
        val pause = openWithTask(PauseTaskActivity::class.java, 103)
        val submit = pause.findViewById<View>(R.id.btn_submit)
        // Submit is disabled while the comment is empty.
        assertFalse(submit.isEnabled)
        pause.findViewById<EditText>(R.id.input).setText("Owner away")
        submit.performClick()
        // The activity finishes only after the server answers, so this polls for it.
        waitUntil { pause.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pause).resultCode)
        assertEquals("Paused" to "Owner away", server.taskStatus(103) to server.taskFeedback(103))
        assertTrue(server.taskTime(103, "pauseTime")!!.isNotEmpty())
        // The server adds the time since it started to the taken time of a task that was in
        // progress when it was seeded. This check therefore holds only while that sum stays within
        // the 00:25 minute.
        assertTrue(server.taskTime(103, "takenTime")!!.startsWith("00:25"))
    }

    // ---- closing a task and its photos ----

    private fun strip(close: CloseTaskActivity) = close.findViewById<RecyclerView>(R.id.photos_rcv)
    /**
     * An 8 by 8 bitmap compressed as JPEG gives a small image file that is not empty.
     */
    private fun shoot(to: OutputStream) = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, to)
    private fun grantPhotos() = shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    /** The add tile, then Camera (0) or Gallery (1) in the chooser. */
    private fun choose(close: CloseTaskActivity, option: Int) {
        // Row 0 of the strip is the add tile while fewer than five photos are held.
        cells(strip(close))[0].performClick()
        // clickOnItem picks an entry from the list dialog that the add tile opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option)
    }

    /** The camera writes its shot into the row it was handed, or the gallery hands back a picked file. */
    private fun addPhoto(close: CloseTaskActivity, camera: Boolean = false, asked: Intent? = null) {
        // A request captured earlier can be passed in as asked. This is for a screen that was
        // recreated after the camera was started.
        val request = asked ?: choose(close, if (camera) 0 else 1).let { shadowOf(close).nextStartedActivityForResult.intent }
        // For the camera, the media row behind EXTRA_OUTPUT is queried for its DATA path, and the
        // shot is written there. The camera result then carries no data intent.
        if (camera) close.contentResolver.query(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, null, null, null, null)!!.use {
            it.moveToFirst()
            File(it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).apply { parentFile!!.mkdirs() }.outputStream().use(::shoot)
        }
        // The file is named by the current photo count, so successive picks do not overwrite each
        // other.
        val picked = File(app.cacheDir, "pick${close.files.size}.jpg").apply { outputStream().use(::shoot) }
        shadowOf(close).receiveResult(request, Activity.RESULT_OK, if (camera) null else Intent().setData(Uri.fromFile(picked)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the strip redraws, as within a frame on a device
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host mode of the start command
    fun closingWithAPhotoCompletesTheTaskAndTheMapOffersTheNearestOneLeft() {
        val list = openList()
        grantPhotos()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The time is set to now. The point is the same one the sort test stores, so TASK-103
            // is the nearest task from here.
            latitude = 24.6617; longitude = 46.7323; time = System.currentTimeMillis() // Al Malaz
        })
        cells(list)[3].performClick() // TASK-103, in progress: the map opens its sheet
        // The end button lives in the sheet dialog and is shown only once that dialog is up.
        waitUntil { dialog()?.findViewById<View>(R.id.btn_end)?.isShown == true }
        dialog().tap(R.id.btn_end)
        // Robolectric records started activities but does not launch them. So the close screen is
        // built by hand from the intent main started it with.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val close = Robolectric.buildActivity(CloseTaskActivity::class.java, request).setup().get()
        addPhoto(close)
        // Tapping swOnOff is what produces the true Violation asserted below.
        close.tap(R.id.swOnOff)
        close.tap(R.id.submit_btn)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Success is reported through a posted notification rather than a toast.
        waitUntil { posted.allNotifications.isNotEmpty() }
        assertEquals(app.getString(R.string.task_success_submitted_end_task), shadowOf(posted.allNotifications.single()).contentText)
        // The photo count of 1 is the single gallery pick added above.
        assertEquals(listOf("Complete", 1, true), listOf(server.taskStatus(103), server.taskPhotoCount(103), server.taskViolation(103)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The close result is handed back to main by hand, with the close screen's own result code
        // and data.
        shadowOf(main).receiveResult(request, shadowOf(close).resultCode, shadowOf(close).resultIntent)
        // btn_yes accepts the dialog that main shows after the close result; the map then moves to
        // the nearest remaining task.
        waitUntil { dialog().isShowing && dialog().findViewById<View>(R.id.btn_yes) != null }
        dialog().tap(R.id.btn_yes)
        var map: GoogleMap? = null
        (shown().childFragmentManager.findFragmentById(R.id.view_map) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map != null }
        val target = map!!.cameraPosition.target // TASK-101 at Al Olaya (its zones spread 30 m apart)
        // A tolerance of 0.001 degrees, about 110 m of latitude, absorbs the 30 m spread between
        // task 101's zones.
        assertEquals(24.6905, target.latitude, 0.001)
        assertEquals(46.6851, target.longitude, 0.001)
    }

    @Test
    fun closeChecksAskForAPhotoAndAFailureNoteThenTheRequestGoesAsMultipartParts() {
        logIn()
        grantPhotos()
        val seen = Collections.synchronizedList(mutableListOf<String>())
        // Port 0 lets the system pick a free port.
        val capture = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Each request's content type and raw body are recorded. The body is decoded as
        // ISO-8859-1, which maps every byte to one character, so the binary JPEG parts do not
        // break the string.
        capture.createContext("/") { ex ->
            seen += ex.requestHeaders.getFirst("Content-Type") + "\n" + String(ex.requestBody.readBytes(), Charsets.ISO_8859_1)
            // Every request gets status 200 with a two-byte {} body, so the app sees a completed
            // call.
            ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) }
        }
        capture.start()
        // From here on, the app's requests go to the capture server above.
        pointAt("http://127.0.0.1:${capture.address.port}/")
        val close = openWithTask(CloseTaskActivity::class.java, 103)
        val note = close.findViewById<EditText>(R.id.input_note)
        fun submitPrompts() {
            close.tap(R.id.submit_btn)
            // Each blocked submit must show the dialog with a later button. OK then dismisses it
            // without sending anything.
            assertTrue(dialog().isShowing && dialog().findViewById<View>(R.id.btn_later) != null)
            dialog().tap(R.id.btn_ok)
        }
        submitPrompts() // success without a photo
        close.tap(R.id.failed_radio_button)
        note.setText("Gate locked")
        submitPrompts() // failure without a photo
        addPhoto(close)
        // One gallery pick and one camera shot, so two file parts are expected.
        addPhoto(close, camera = true)
        note.setText("")
        submitPrompts() // failure without a note
        note.setText("Gate locked")
        close.tap(R.id.submit_btn)
        // Only the final submit may reach the server; single() below fails if an earlier prompt
        // also sent a request.
        waitUntil { seen.isNotEmpty() }
        capture.stop(0)
        val sent = seen.single()
        assertTrue(sent, sent.startsWith("multipart/form-data; boundary="))
        assertTrue(sent, sent.contains("name=\"data\"\r\nContent-Transfer-Encoding: binary\r\nContent-Type: application/json; charset=utf-8\r\n"))
        // RunDate is the current time, so it is matched by pattern. TaskSuccess is false because
        // of the failed radio, and Violation is false because swOnOff was not tapped.
        assertTrue(sent, Regex("""\{"Action":"Closed","Feedback":"Gate locked","Inspector":"42","RunDate":"[-0-9T:]+Z","ScheduledTask":"103","TaskSuccess":false,"Violation":false}""").containsMatchIn(sent))
        assertEquals(2, Regex("name=\"files\"").findAll(sent).count())
        // Each file part must carry the photo's file name and its exact length in bytes.
        close.files.forEach { assertTrue(sent, sent.contains("name=\"files\"; filename=\"${it.name}\"\r\nContent-Type: image/*\r\nContent-Length: ${it.length()}\r\n")) }
    }

    @Test
    fun photosComeFromCameraAndGalleryOnceAllowedUpToFiveAndOneIsDeletedAfterConfirming() {
        logIn()
        val close = openWithTask(CloseTaskActivity::class.java, 103)
        for ((option, toast) in listOf(0 to R.string.denied_permission, 1 to R.string.error_external_storage)) {
            choose(close, option)
            val asked = shadowOf(close).lastRequestedPermission // refused
            // Robolectric only records permission requests, so the refusal is fed back by hand
            // with one denial for each requested permission.
            close.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast())
        }
        choose(close, 0) // the camera asked for, its storage refused
        val asked = shadowOf(close).lastRequestedPermission
        // The toast log is reset, so the assertion below can only see a toast shown for this
        // result.
        ShadowToast.reset()
        // The first permission is granted and the other two are refused; the screen must still
        // treat this as a refusal.
        close.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.denied_permission), ShadowToast.getTextOfLatestToast())
        grantPhotos()
        addPhoto(close, camera = true)
        // One camera shot and four gallery picks make five photos.
        repeat(4) { addPhoto(close) }
        assertEquals(5 to 5, close.files.size to strip(close).adapter!!.itemCount) // the add tile is gone
        // With five photos, row 0 is a photo with its own delete button.
        cells(strip(close))[0].findViewById<View>(R.id.delete_img).performClick()
        // The photo is removed only once the confirmation dialog is accepted.
        dialog().tap(R.id.btn_yes)
        assertEquals(4 to 5, close.files.size to strip(close).adapter!!.itemCount)
        assertEquals(View.GONE, cells(strip(close))[0].findViewById<View>(R.id.delete_img).visibility) // the add tile is back
    }

    @Test
    fun aShotTakenWhileTheCloseScreenWasRecreatedIsAdded() {
        logIn()
        grantPhotos()
        val screen = buildWithTask(CloseTaskActivity::class.java, 103)
        choose(screen.get(), 0)
        val request = shadowOf(screen.get()).nextStartedActivityForResult.intent
        // recreate() destroys the activity and builds a new one. The result of the camera request
        // the old instance started must still add the shot to the new one.
        val close = screen.recreate().get()
        addPhoto(close, camera = true, asked = request)
        assertEquals(1, close.files.size)
    }
}
