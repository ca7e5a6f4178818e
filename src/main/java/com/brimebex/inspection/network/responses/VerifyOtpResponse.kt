/*
 * Turns the reply to an OTP check into the signed-in session and the locally stored task list.
 * loadJson reads the "data" object, saves the user and its token on the application instance, and
 * numbers the "StatusTask" entries before storing them. It then turns each raw TaskMapper into a
 * Task with display labels, colour and drawable resource ids and formatted times, collecting them
 * in the tasks field. Last, it converts those Tasks and their zones into database entities and
 * replaces the task and zone tables. Storing the user, the statuses, the tasks and then the zones
 * is the fixed order of one loadJson call.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.entities.TaskEntity
import com.brimebex.inspection.entities.ZoneEntity
import com.brimebex.inspection.models.StatusTask
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.models.User
import com.brimebex.inspection.network.mappers.TaskMapper
import com.brimebex.inspection.network.mappers.Zone
import com.brimebex.inspection.util.DateAndTimeUtility
import com.brimebex.inspection.util.JsonUtility
import com.brimebex.inspection.util.Util
import java.util.Locale

/**
 * BaseResponse subclass whose parsing happens only in loadJson; the tasks it builds stay on the
 * object for callers to read afterwards.
 */
class VerifyOtpResponse : BaseResponse<Any>() {
    /**
     * Filled by loadJson and not reset there, so each call appends to whatever the list already
     * holds.
     */
    var tasks: ArrayList<Task> = ArrayList()
    /**
     * Side effects go to the application singleton and the Room database as well as to tasks, so
     * the call must run after DispachingApplication.instance is set.
     */
    override fun loadJson(jsonElement: JsonElement) {
        // asJsonObject throws IllegalStateException when the reply root is not a JSON object.
        val element = jsonElement.asJsonObject
        val dataJson = JsonUtility.getJsonObject(element, "data")

        //save access token
        val user: User = Gson().fromJson(dataJson.toString(), User::class.java)

        // A missing token becomes an empty string rather than null, so accessToken is always a
        // non-null String after this call.
        DispachingApplication.instance!!.accessToken = user.token ?: ""
        DispachingApplication.instance!!.saveUser(user)

        //save status
        val statusTaskJson = dataJson!!.getAsJsonObject("StatusTask")
        // The StatusTask object is read as a flat code-to-text map, so any value in it that is not
        // a string makes this parse fail.
        val statusTaskMap = Gson().fromJson<HashMap<String, String>>(
            statusTaskJson,
            object : TypeToken<HashMap<String, String>>() {
            }.type
        )

        // Counter for status ids; the pre-increment below gives the first entry id 1, the second
        // id 2, and so on.
        var i = 0
        val listStatuses = ArrayList<StatusTask>()
        // The order of entries, and so which code gets which id, follows HashMap iteration and not
        // the order in the JSON.
        for ((key, value) in statusTaskMap.entries) {
            listStatuses.add(StatusTask(++i, key, value))
        }

        // Statuses are inserted without clearing their table first, unlike tasks and zones further
        // down.
        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).statusTaskDao.insertAllStatusTask(
            listStatuses
        )

        //save tasks
        val tasksArray = dataJson.getAsJsonArray("Tasks")

        val mapperTasks = Gson().fromJson<List<TaskMapper>>(
            tasksArray,
            object : TypeToken<List<TaskMapper>>() {
            }.type
        )

        for (taskMapper in mapperTasks) {
            // The start date is passed as is here, while the two calls below turn a null date into
            // "" first.
            val dateTimeZone = DateAndTimeUtility.getDateZoneFromString(taskMapper.startedDate)
            val endedTimeZone = DateAndTimeUtility.getTimeZoneFromString(taskMapper.endedDate ?: "")
            val dateTimeZoneStarted = DateAndTimeUtility.getTimeZoneFromString(taskMapper.startedDate ?: "")
            var priority = ""
            // priorityCode is lowercased, so "HIGH" and "high" pick the same label; a null code or
            // an unknown value such as "medium" falls to the low label.
            when (taskMapper.priorityCode?.lowercase(Locale.getDefault())) {
                "high" -> {
                    priority = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.high_priority
                    )
                }
                "low" -> {
                    priority = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.low_priority
                    )
                }
                "meduim" -> {
                    priority = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.medium_priority
                    )
                }
                else -> {
                    priority = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.low_priority
                    )
                }
            }
            var statsDescription =
                if (taskMapper.statusTaskDescription == "Scheduled") DispachingApplication.instance!!.getString(
                    R.string.todo
                ) else taskMapper.statusTaskDescription
            var statsDescriptionTranslation = ""
            when (taskMapper.statusTaskCode) {
                "Paused" -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.paused
                    )
                }
                "Resumed" -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.in_progress_filter
                    )
                }
                "Complete" -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.completed
                    )
                }
                "Started" -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.in_progress_filter
                    )
                }
                "Todo" -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.todo
                    )
                }
                "InProgress" -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.in_progress_filter
                    )
                }
                "Incomplete" -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.in_complete
                    )
                }
                "Closed" -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.closed
                    )
                }
                else -> {
                    statsDescriptionTranslation = Util.getStringByLocal(
                        DispachingApplication.instance!!.applicationContext,
                        R.string.todo
                    )
                }
            }
            val taskDescription = taskMapper.taskDescription
            val id = taskMapper.id
            // A null or empty close time becomes "" before formatting, so getTimeFromString never
            // receives null; pause and start times below follow the same pattern.
            var closeTime =
                if (taskMapper.jsonTime?.closeTime.isNullOrEmpty()) "" else taskMapper.jsonTime?.closeTime
            closeTime = DateAndTimeUtility.getTimeFromString(closeTime ?: "")
            val duration = taskMapper.jsonTime?.duration
            var pauseTime =
                if (taskMapper.jsonTime?.pauseTime.isNullOrEmpty()) "" else taskMapper.jsonTime?.pauseTime
            pauseTime = DateAndTimeUtility.getTimeFromString(pauseTime ?: "")
            // remainingTime, resumeTime and duration are copied raw, without the formatting
            // applied to the other times.
            val remainingTime = taskMapper.jsonTime?.remainingTime
            val resumeTime = taskMapper.jsonTime?.resumeTime
            var startTime =
                if (taskMapper.jsonTime?.startTime.isNullOrEmpty()) "" else taskMapper.jsonTime?.startTime
            startTime = DateAndTimeUtility.getTimeFromString(startTime ?: "")
            // takenTime defaults to "" so getTakenTime always receives a string.
            val takenTime = taskMapper.jsonTime?.takenTime ?: ""
            val takenTimeDone = DateAndTimeUtility.getTakenTime(takenTime)

            val colorStatus = when (taskMapper.statusTaskCode) {
                "Paused" -> {
                    R.color.color_paused
                }
                "Resumed" -> {
                    R.color.color_in_progress
                }
                "Complete" -> {
                    R.color.color_completed
                }
                "Started" -> {
                    R.color.color_in_progress
                }
                "Todo" -> {
                    R.color.color_todo
                }
                "InProgress" -> {
                    R.color.color_in_progress
                }
                "Incomplete" -> {
                    R.color.color_in_completed
                }
                "Closed" -> {
                    R.color.red
                }
                else -> {
                    R.color.color_todo
                }
            }

            // Background drawable for the priority badge, matched on the same lowercased code as
            // the label, with "meduim" spelled as the code expects.
            val drawable = when (taskMapper.priorityCode?.lowercase(Locale.getDefault())) {
                "high" -> {
                    R.drawable.bg_button_high
                }
                "meduim" -> {
                    R.drawable.bg_button_meduim
                }
                else -> {
                    R.drawable.bg_button_low
                }
            }

            // Priority colour follows the same three-way split as the drawable; anything other
            // than "high" or "meduim" gets the low colour.
            val colorPriority = when (taskMapper.priorityCode?.lowercase(Locale.getDefault())) {
                "high" -> {
                    R.color.color_hight
                }
                "meduim" -> {
                    R.color.color_medium
                }
                else -> {
                    R.color.color_low
                }
            }

            // Only the first zone names the task; an empty or null zone list leaves both values
            // null.
            val nameZone = taskMapper.zoneList?.getOrNull(0)?.description
            val descriptionZone = taskMapper.zoneList?.getOrNull(0)?.zoneDescription
            // Numeric priority: "high" is 3, "meduim" is 2 and everything else, null included, is
            // 1; for example, "High" lowercases to "high" and gives 3.
            val idPriority = when (taskMapper.priorityCode?.lowercase(Locale.getDefault())) {
                "high" -> {
                    3
                }
                "meduim" -> {
                    2
                }
                else -> {
                    1
                }
            }

            // Distance starts at zero here for every task.
            val distance = 0.0f
            // A null zone list becomes an empty list, so Task and the entity loop below never see
            // null zones.
            val zones = taskMapper.zoneList ?: ArrayList<Zone>()

            // History line by status: paused tasks show the pause date and time, incomplete ones
            // the due date, and complete ones the close time; every other status gets "".
            val descHistory = when (taskMapper.statusTaskCode) {
                "Paused" -> {
                    "${Util.getStringByLocal(DispachingApplication.instance!!.applicationContext, R.string.pause_date_time)} ${
                        DateAndTimeUtility.getFullDate(
                            taskMapper.jsonTime?.pauseTime
                        )
                    } "
                }
                "Incomplete" -> {
                    "${Util.getStringByLocal(DispachingApplication.instance!!.applicationContext, R.string.due_date)} ${
                        DateAndTimeUtility.getDateFromString(
                            taskMapper.dueDate
                        )
                    }"
                }
                "Complete" -> {
                    "${Util.getStringByLocal(DispachingApplication.instance!!.applicationContext, R.string.done_at)} ${
                        DateAndTimeUtility.getTimeFromString(
                            if (taskMapper.jsonTime?.closeTime.isNullOrEmpty()) "" else taskMapper.jsonTime?.closeTime ?: ""
                        )
                    }"
                }
                else -> {
                    ""
                }
            }
            // The start date is formatted a second time here through the variant named without
            // language, kept apart from dateTimeZone above.
            val startDate = DateAndTimeUtility.getDateAndTimeZoneFromStringWithoutLang(taskMapper.startedDate)

            // A missing repetitive flag counts as false.
            val repetitive = taskMapper.repetitive ?: false

            // Task takes its arguments by position, so this order has to match its constructor
            // exactly.
            tasks.add(
                Task(

                    taskMapper.description,
                    taskMapper.scheduledDescription,
                    dateTimeZone,
                    endedTimeZone,
                    taskMapper.inspector,
                    taskMapper.priority,
                    taskMapper.priorityCode,
                    taskMapper.runTime,
                    dateTimeZoneStarted,
                    taskMapper.statusTask,
                    taskMapper.task,
                    taskMapper.zones,
                    taskMapper.inspectorDescription,
                    taskMapper.priorityDescription,
                    priority,
                    taskMapper.statusTaskCode,
                    statsDescription,
                    statsDescriptionTranslation,
                    taskDescription,
                    id,
                    closeTime,
                    duration,
                    pauseTime,
                    remainingTime,
                    resumeTime,
                    startTime,
                    takenTimeDone,
                    colorStatus,
                    drawable,
                    colorPriority,
                    nameZone,
                    descriptionZone,
                    idPriority,
                    distance,
                    zones,
                    descHistory,
                    startDate,
                    repetitive
                )
            )
        }


        // Entities are built from the finished Task objects rather than from the raw mappers, so
        // the labels, colours and formatted times above are what gets stored.
        val listTask: MutableList<TaskEntity> = arrayListOf()
        val listZone: MutableList<ZoneEntity> = arrayListOf()
        tasks.forEach {
            // These arguments are positional too and mirror the Task order; a null descHistory is
            // stored as "".
            val taskEntity = TaskEntity(
                it.description,
                it.scheduledDescription,
                it.dueDate,
                it.endedDate,
                it.inspector,
                it.priority,
                it.priorityCode,
                it.runTime,
                it.startedDate,
                it.statusTask,
                it.task,
                it.zones,
                it.inspectorDescription,
                it.priorityDescription,
                it.priorityDescriptionTranslation,
                it.statusTaskCode,
                it.statusTaskDescription,
                it.statusTaskDescriptionTranslation,
                it.taskDescription,
                it.id,
                it.closeTime,
                it.duration,
                it.pauseTime,
                it.remainingTime,
                it.resumeTime,
                it.startTime,
                it.takenTime,
                it.colorStatus,
                it.drawableImg,
                it.colorPriority,
                it.nameZone,
                it.descriptionZone,
                it.priorityId,
                it.distance,
                it.descHistory ?: "",
                it.startDate,
                it.repetitive
            )
            listTask.add(taskEntity)
            // Tasks without zones still get a task row; only their zone rows are skipped.
            if (it.zoneList.isNotEmpty()) {
                // A task with three zones adds three rows here, each one tied to that task by its
                // id.
                for (item in it.zoneList) {
                    // Only the first location point of a zone is kept. A null or empty location is
                    // stored as latitude 0.0 and longitude 0.0, and a null id as 0.
                    val zone = ZoneEntity(
                        item.description,
                        item.location?.getOrNull(0)?.latitude ?: 0.0,
                        item.location?.getOrNull(0)?.longitude ?: 0.0,
                        item.notes ?: "",
                        item.positionsZone,
                        item.statusZone,
                        item.typeZone,
                        item.zoneDescription,
                        item._StatusZone_code,
                        item._StatusZone_description,
                        item._StatusZone_description_translation,
                        item._TypeZone_code,
                        item._TypeZone_description,
                        item._TypeZone_description_translation,
                        item._beginDate,
                        item._id ?: 0,
                        item._type,
                        item._user,
                        it.id
                    )
                    // Each zone row carries the owning task's id as its last field.
                    listZone.add(zone)
                }
            }

        }

        // The task table is emptied before the insert, so afterwards it holds only the tasks from
        // this reply.
        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).taskDao.clear()

        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).taskDao.insertAllTasks(
            listTask
        )

        // Zones are cleared and reinserted the same way, so zones of tasks no longer in the reply
        // disappear too.
        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).zoneDao.clear()

        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).zoneDao.insertAllZones(
            listZone
        )

    }
}
