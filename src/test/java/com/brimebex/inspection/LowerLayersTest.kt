/*
 * Exercises the layers under the screens without AppTest's server. Response classes are fed JSON
 * directly and read back from Room, date helpers are checked in a fixed time zone, and two local
 * HTTP servers check what a request sends and how bad answers fail. The zone and task builders
 * produce the server's JSON shape, and tasksJson shares zone 5 between two tasks. setUp fixes the
 * default time zone and clears the database singleton before each test, and tearDown restores the
 * zone.
 */
package com.brimebex.inspection

import com.brimebex.inspection.body.TaskInfoBody
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.ServiceManager
import com.brimebex.inspection.network.ServiceProtocol
import com.brimebex.inspection.network.responses.GetAllTasksResponse
import com.brimebex.inspection.network.responses.GetProfileResponse
import com.brimebex.inspection.network.responses.VerifyOtpResponse
import com.brimebex.inspection.util.DateAndTimeUtility
import com.brimebex.inspection.util.JsonUtil
import com.brimebex.inspection.util.MapperUtil
import com.brimebex.inspection.util.Util
import com.google.gson.JsonSyntaxException
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The layers below the screens, through the app's own classes: server JSON into Room and back,
 * the date formats the adapters and compareDate read, and what a request carries.
 */
@RunWith(RobolectricTestRunner::class)
class LowerLayersTest {
    /**
     * Kept so tearDown can put back the zone that setUp replaces.
     */
    private val defaultTimeZone = TimeZone.getDefault()
    private val app get() = DispachingApplication.getInstance()!!

    /**
     * One zone with a single Location point. The latitude varies per zone so that the zones can be
     * told apart after storage.
     */
    private fun zone(id: Int, latitude: Double) =
        """{"_id":$id,"Description":"Zone $id","ZoneDescription":"Block $id","_StatusZone_code":"Active","Location":[{"Latitude":$latitude,"Longitude":46.68}]}"""

    /**
     * Task is the id plus 1000 (101 gives 1101). StartedDate 22:30Z is what the due-date and
     * start-date checks convert. _Priority_code "high" becomes priorityId 3 after mapping.
     */
    private fun task(id: Int, status: String, repetitive: Boolean, vararg zones: String) =
        """{"_id":$id,"Task":${id + 1000},"_Task_description":"T-$id","StartedDate":"2024-05-01T22:30:00Z","EndedDate":"2024-05-02T01:00:00Z",""" +
            """"Inspector":42,"_Priority_code":"high","StatusTask":1,"_StatusTask_code":"$status","Zones":"","ZoneList":[${zones.joinToString(",")}],""" +
            """"jsonTime":{"closeTime":"2024-05-02T10:00:00Z","takenTime":"00:25:00"},"Repetitive":$repetitive}"""

    // Zone 5 belongs to both tasks.
    private val tasksJson = """{"success":true,"data":[${task(101, "Todo", true, zone(5, 24.6905), zone(6, 24.7656))},${task(102, "Complete", false, zone(5, 24.6905))}]}"""

    @Before
    fun setUp() {
        // Dates below are shown in Riyadh time (UTC+3), so 22:30Z falls on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"))
        // AppDatabase keeps one instance per process; each test has a new application.
        AppDatabase::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Restored after each test, so later tests don't run in Riyadh time.
     */
    @After
    fun tearDown() = TimeZone.setDefault(defaultTimeZone)

    @Test
    fun taskListGoesIntoRoomAndComesBackWithItsZones() {
        // loadJson writes the tasks and zones into Room as a side effect; the test reads them back
        // from the database, not from the response.
        GetAllTasksResponse().loadJson(JsonUtil.parse(tasksJson))

        val db = AppDatabase.getInstance(app)
        // MapperUtil joins the zone rows back onto their tasks. The sort makes the order
        // independent of the database.
        val tasks = MapperUtil.convertEntityToTask(db.taskDao.tasks, db.zoneDao.zones).sortedBy { it.id }

        assertEquals(listOf(101, 102), tasks.map { it.id })
        val first = tasks[0]
        assertEquals(listOf(5, 6), first.zoneList.map { it._id })
        // An exact delta of 0.0: the latitude must come back without rounding.
        assertEquals(24.7656, first.zoneList[1].location!![0].latitude!!, 0.0)
        assertEquals("Active", first.zoneList[0]._StatusZone_code)
        assertEquals("Todo", first.statusTaskCode)
        assertEquals(1101, first.task)
        assertEquals(3, first.priorityId)
        assertEquals(true, first.repetitive)
        // 22:30Z plus three hours is 01:30 on the next day, so the due date is 02.05.2024 and the
        // start is 02.05.2024 01:30 AM.
        assertEquals("02.05.2024", first.dueDate)
        assertEquals("02.05.2024 01:30 AM", first.startDate)
        // Zone 5 still appears under task 102, so a zone shared by two tasks is kept once for
        // each.
        assertEquals(listOf(5), tasks[1].zoneList.map { it._id })
        assertEquals(false, tasks[1].repetitive)
    }

    @Test
    fun datesRoundTripAsTheAdaptersAndCompareDateReadThem() {
        // The ".000Z" tail is left unread by the parser, so 22:30Z still gives 02.05.2024.
        val dueDate = DateAndTimeUtility.getDateZoneFromString("2024-05-01T22:30:00.000Z")
        // Parsing and formatting again with the adapters' pattern and Locale.US must give back the
        // same text.
        val parsed = SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(dueDate!!)!!
        assertEquals(dueDate, SimpleDateFormat("dd.MM.yyyy", Locale.US).format(parsed))
        assertEquals("02.05.2024", dueDate)

        // 08:00Z is 11:00 AM in Riyadh. That start lies in the past, so compareDate lets it
        // through.
        val pastStart = DateAndTimeUtility.getDateAndTimeZoneFromStringWithoutLang("2024-05-01T08:00:00Z")
        assertEquals("01.05.2024 11:00 AM", pastStart)
        assertTrue(DateAndTimeUtility.compareDate(pastStart!!))
        // A start in 2030 has not come yet, so compareDate gives false.
        assertFalse(DateAndTimeUtility.compareDate(DateAndTimeUtility.getDateAndTimeZoneFromStringWithoutLang("2030-06-01T07:00:00Z")!!))

        // What the app sends as RunDate reads back as a time of day.
        val now = DateAndTimeUtility.getCurrentTimeStamp()
        assertTrue(now, now.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\dZ""")))
        // Reading the property, not the method, also works. Its UTC time of day is shown in the
        // local zone as hh:mm a.
        assertTrue(DateAndTimeUtility.getTimeZoneFromString(DateAndTimeUtility.currentTimeStamp)!!.matches(Regex("""\d\d:\d\d [AP]M""")))
        // Empty text does not parse, so the result is "" instead of an exception.
        assertEquals("", DateAndTimeUtility.getTimeFromString(""))
        // Six digits are read as hours, minutes and seconds: 123000 gives 12:30 PM.
        assertEquals("12:30 PM", Util.getLogistiTime("123000"))
    }

    @Test
    fun aMinusOnTheDegreesAlsoCountsForMinutesAndSeconds() {
        // 40 + 26/60 + 46/3600 is about 40.4461. The minus negates the whole value, not just the
        // degrees. Likewise -40 30 gives -40.5, not -39.5.
        assertEquals(-40.4461, Util.parseLocationFromStringToDouble("-40 26 46"), 0.0001)
        assertEquals(-40.5, Util.parseLocationFromStringToDouble("-40 30"), 0.0001)
    }

    @Test
    fun aTaskWithNoZonesAndAZoneWithNoLocationAreStoredAtLoginAndFromTheProfile() {
        // A zone with an empty Location list. Task 101 below has no zones at all.
        val noLocation = """{"_id":7,"Description":"Zone 7","ZoneDescription":"Block 7","Location":[]}"""
        val tasks = "[${task(101, "Todo", false)},${task(102, "Todo", false, noLocation)}]"
        // The login answer stores both tasks. The zone without a location still gets a row, with
        // latitude 0.0.
        VerifyOtpResponse().loadJson(JsonUtil.parse("""{"data":{"_id":42,"Token":"t","StatusTask":{"Todo":"To do"},"Tasks":$tasks}}"""))
        val db = AppDatabase.getInstance(app)
        assertEquals(listOf(101, 102), db.taskDao.tasks.map { it.id }.sorted())
        assertEquals(listOf(0.0), db.zoneDao.zones.map { it.latitude })

        // The profile answer replaces the stored tasks and zones. Only task 103 and its one zone
        // row are left.
        GetProfileResponse().loadJson(JsonUtil.parse("""{"data":{"_id":42,"Tasks":[${task(103, "Todo", false, noLocation)}]}}"""))
        assertEquals(listOf(103), db.taskDao.tasks.map { it.id })
        assertEquals(listOf(103), db.zoneDao.zones.map { it.idTask })
    }

    @Test
    fun aClosedTaskIsLabelledClosed() {
        // "Closed" has no translation in either answer, and both response classes label it
        // "Closed". The login answer gets an empty StatusTask map.
        val closed = GetAllTasksResponse().apply { loadJson(JsonUtil.parse("""{"data":[${task(101, "Closed", false)}]}""")) }
        assertEquals("Closed", closed.tasks.single().statusTaskDescriptionTranslation)
        val login = VerifyOtpResponse().apply { loadJson(JsonUtil.parse("""{"data":{"_id":42,"StatusTask":{},"Tasks":[${task(101, "Closed", false)}]}}""")) }
        assertEquals("Closed", login.tasks.single().statusTaskDescriptionTranslation)
    }

    @Test
    fun requestCarriesTheTokenHeaderAndTheConvertedBody() {
        // Set on the server's thread and read only after blockingFirst has returned.
        var header: String? = null
        var body: String? = null
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            header = exchange.requestHeaders.getFirst("CMDBuild-Authorization")
            body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = tasksJson.toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        try {
            // No trailing slash: ServiceManager adds it.
            DispachingAppPreference.getInstance(app).putString("base_url", "http://127.0.0.1:${server.address.port}")
            // ServiceProtocol.instance sends this token in the CMDBuild-Authorization header, and
            // the assertion below checks that.
            app.accessToken = "token-42"
            // forceInit rebuilds Retrofit, because an earlier test may have built it with another
            // base URL.
            ServiceManager.getInstance().initialize(ServiceProtocol.instance, app, true)

            val response = ServiceFactory(ServiceProtocol.instance).taskService!!
                .getTask(TaskInfoBody().apply { task = "101"; inspector = "42" }).blockingFirst()

            assertEquals("token-42", header)
            // The request interface is converted to exactly this JSON. Any change to the
            // converter's keys or their order breaks it.
            assertEquals("""{"Task ":"101","Inspector":"42"}""", body)
            // The response body is tasksJson, parsed by the same response class into two tasks.
            assertEquals(listOf(101, 102), response.tasks.map { it.id })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun anUnreadableAnswerFailsTheCallAndABrokenStatusLineGivesTheEmpty204() {
        // This server answers 200 with a body that is not JSON.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val answer = "{not json".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        // A raw socket that writes a line that is not an HTTP status line and then closes.
        val broken = ServerSocket(0)
        Thread { broken.accept().use { it.getOutputStream().write("garbage\r\n\r\n".toByteArray()) } }.start()
        try {
            DispachingAppPreference.getInstance(app).putString("base_url", "http://127.0.0.1:${server.address.port}")
            ServiceManager.getInstance().initialize(ServiceProtocol.instance, app, true)
            // The parse failure reaches the caller from blockingFirst as a JsonSyntaxException.
            assertThrows(JsonSyntaxException::class.java) {
                ServiceFactory(ServiceProtocol.instance).taskService!!.getTask(TaskInfoBody()).blockingFirst()
            }

            // A client with only the protocol interceptor. The broken status line comes back as an
            // empty 204 answer, not as an error.
            val client = OkHttpClient.Builder().addInterceptor(ServiceProtocol.instance).build()
            assertEquals(204, client.newCall(Request.Builder().url("http://127.0.0.1:${broken.localPort}/").build()).execute().code)
        } finally {
            server.stop(0)
            // Closed in finally, so the port is freed even when an assertion fails.
            broken.close()
        }
    }
}
