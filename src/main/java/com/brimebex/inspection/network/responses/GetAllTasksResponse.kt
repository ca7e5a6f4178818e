/*
 * Turns the "data" array of a task-list response into display-ready Task objects, then rewrites
 * the local task and zone tables from them. Gson decodes each raw TaskMapper. Its dates are
 * reformatted through DateAndTimeUtility, and its priority and status codes become localized
 * labels, color and drawable resource ids and a numeric priority. The finished list stays in tasks
 * and is then copied field by field into TaskEntity rows, with every zone of a task flattened into
 * a ZoneEntity linked by task id. loadJson needs DispachingApplication.instance to be set, because
 * both the string lookups and the database come from its context.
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
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.network.mappers.TaskMapper
import com.brimebex.inspection.network.mappers.Zone
import com.brimebex.inspection.util.DateAndTimeUtility.getDateAndTimeZoneFromStringWithoutLang
import com.brimebex.inspection.util.DateAndTimeUtility.getDateZoneFromString
import com.brimebex.inspection.util.DateAndTimeUtility.getFullDate
import com.brimebex.inspection.util.DateAndTimeUtility.getTakenTime
import com.brimebex.inspection.util.DateAndTimeUtility.getTimeFromString
import com.brimebex.inspection.util.DateAndTimeUtility.getTimeZoneFromString
import com.brimebex.inspection.util.JsonUtility
import com.brimebex.inspection.util.Util.getStringByLocal
import java.util.Locale

/**
 * A response whose payload is a list of tasks. loadJson fills tasks and also replaces the stored
 * tasks and zones.
 */
class GetAllTasksResponse : BaseResponse<Any>() {

    /**
     * Holds the Task objects built by loadJson, in the same order as the entries of the "data"
     * array.
     */
    var tasks = ArrayList<Task>()

    /**
     * Runs the whole pipeline in one pass: decode the JSON, build Task objects, build entities,
     * then clear and refill both tables.
     */
    override fun loadJson(jsonElement: JsonElement) {
        // asJsonObject throws an IllegalStateException if the response body is not a JSON object,
        // so a bare array aborts the load before anything is cleared.
        val jsonObject = jsonElement.asJsonObject

        // The "data" array is pulled out through JsonUtility and handed straight to Gson without
        // any further checks.
        val dataArray = JsonUtility.getJsonArray(jsonObject, "data")

        // The anonymous TypeToken subclass keeps the generic List<TaskMapper> type at runtime, so
        // Gson builds TaskMapper objects rather than generic maps.
        val taskMapperList: List<TaskMapper> = Gson().fromJson(
            dataArray,
            object : TypeToken<List<TaskMapper?>?>() {}.type
        )

        taskMapperList.forEach {

            // Most fields are copied straight from the mapper and the rest are derived. dueDate
            // and startedDate both come from the mapper's startedDate but are formatted by two
            // different helpers. Null dates are passed as "" to the helpers that take a non-null
            // string. A jsonTime close, pause or start time is passed only when jsonTime and that
            // time are both non-null and non-empty, and "" otherwise.
            val task = Task(
                description = it.description,
                scheduledDescription = it.scheduledDescription,
                dueDate = getDateZoneFromString(it.startedDate),
                endedDate = getTimeZoneFromString(it.endedDate ?: ""),
                inspector = it.inspector,
                priority = it.priority,
                priorityCode = it.priorityCode,
                runTime = it.runTime,
                startedDate = getTimeZoneFromString(it.startedDate ?: ""),
                statusTask = it.statusTask,
                task = it.task,
                zones = it.zones,
                inspectorDescription = it.inspectorDescription,
                priorityDescription = it.priorityDescription,
                priorityDescriptionTranslation = when (it.priorityCode?.lowercase(Locale.getDefault())) {
                    "low" -> {
                        // priorityCode is lowercased before matching, so "HIGH", "High" and "high"
                        // all map to high_priority. A null code or any unmatched value falls to
                        // else and gets the low label. The "!!" on the application context throws
                        // a NullPointerException if the application instance is not set.
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.low_priority
                        )
                    }
                    "meduim" -> {
                        // Only the exact lowercase spelling "meduim" selects the medium label, so
                        // a code of "medium" lands in else and is shown as low. drawableImg,
                        // colorPriority and priorityId use the same spelling, so all four mappings
                        // agree for any given code.
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.medium_priority
                        )
                    }
                    "high" -> {
                        // "high" is the only match that gives high_priority. Every branch here,
                        // the else included, resolves its text through getStringByLocal with the
                        // application context.
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.high_priority
                        )
                    }
                    else -> getStringByLocal(
                        DispachingApplication.instance?.applicationContext!!,
                        R.string.low_priority
                    )
                },
                statusTaskCode = it.statusTaskCode,
                statusTaskDescription = if (it.statusTaskDescription == "Scheduled") DispachingApplication.instance!!.getString(R.string.todo) else it.statusTaskDescription,
                statusTaskDescriptionTranslation = when (it.statusTaskCode) {
                    "Todo" -> {
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.todo
                        )
                    }
                    "Complete" -> {
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.completed
                        )
                    }
                    "Incomplete" -> {
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.in_complete
                        )
                    }
                    "InProgress" -> {
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.in_progress_filter
                        )
                    }
                    "Started" -> {
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.in_progress_filter
                        )
                    }
                    "Paused" -> {
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.paused
                        )
                    }
                    "Resumed" -> {
                        // A resumed task is labelled as in progress, not as a separate state.
                        // Paused is the only pause-related code with its own label.
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.in_progress_filter
                        )
                    }
                    "Closed" -> {
                        // "Closed" gets its own closed label here and the red color in colorStatus
                        // below.
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.closed
                        )
                    }
                    else -> getStringByLocal(
                        DispachingApplication.instance?.applicationContext!!,
                        R.string.todo
                    )
                },
                taskDescription = it.taskDescription,
                id = it.id,
                closeTime = getTimeFromString(
                    if (it.jsonTime != null && it.jsonTime!!.closeTime != null && it.jsonTime!!.closeTime!!.isNotEmpty())
                        it.jsonTime!!.closeTime!!
                    else ""
                ),
                duration = it.jsonTime?.duration,
                pauseTime = getTimeFromString(
                    if (it.jsonTime != null && it.jsonTime!!.pauseTime != null && it.jsonTime!!.pauseTime!!.isNotEmpty())
                        it.jsonTime!!.pauseTime!!
                    else ""
                ),
                remainingTime = it.jsonTime?.remainingTime,
                resumeTime = it.jsonTime?.resumeTime,
                startTime = getTimeFromString(
                    if (it.jsonTime != null && it.jsonTime!!.startTime != null && it.jsonTime!!.startTime!!.isNotEmpty())
                        it.jsonTime!!.startTime!!
                    else ""
                ),
                takenTime = getTakenTime(it.jsonTime?.takenTime ?: ""),
                colorStatus = when (it.statusTaskCode) {
                    "Todo" -> {
                        // colorStatus mirrors the status label mapping. The three in-progress
                        // codes share color_in_progress, "Closed" uses red, and unknown or null
                        // codes fall back to color_todo.
                        R.color.color_todo
                    }
                    "InProgress" -> {
                        R.color.color_in_progress
                    }
                    "Complete" -> {
                        R.color.color_completed
                    }
                    "Started" -> {
                        R.color.color_in_progress
                    }
                    "Resumed" -> {
                        R.color.color_in_progress
                    }
                    "Paused" -> {
                        R.color.color_paused
                    }
                    "Incomplete" -> {
                        R.color.color_in_completed
                    }
                    "Closed" -> {
                        R.color.red
                    }
                    else -> R.color.color_todo
                },
                drawableImg = when (it.priorityCode?.lowercase(Locale.getDefault())) {
                    "low" -> {
                        // The background drawable for the priority badge is chosen by the same
                        // lowercased code, and unknown or null codes reuse bg_button_low.
                        R.drawable.bg_button_low
                    }
                    "meduim" -> {
                        R.drawable.bg_button_meduim
                    }
                    "high" -> {
                        R.drawable.bg_button_high
                    }
                    else -> {
                        R.drawable.bg_button_low
                    }
                },
                colorPriority = when (it.priorityCode?.lowercase(Locale.getDefault())) {
                    "low" -> {
                        // The priority text color follows the same three-way mapping, with low as
                        // the fallback.
                        R.color.color_low
                    }
                    "meduim" -> {
                        R.color.color_medium
                    }
                    "high" -> {
                        R.color.color_hight
                    }
                    else -> {
                        R.color.color_low
                    }
                },
                nameZone = it.zoneList?.getOrNull(0)?.description,
                descriptionZone = it.zoneList?.getOrNull(0)?.zoneDescription,
                priorityId = when (it.priorityCode?.lowercase(Locale.getDefault())) {
                    "low" -> {
                        // Numeric rank of the priority. For example, a code of "High" lowercases
                        // to "high" and yields 3, and "meduim" yields 2. Low, null and unknown
                        // codes all yield 1.
                        1
                    }
                    "meduim" -> {
                        2
                    }
                    "high" -> {
                        3
                    }
                    else -> {
                        1
                    }
                },
                distance = 0f,
                zoneList = it.zoneList ?: ArrayList<Zone>(),
                descHistory = when (it.statusTaskCode) {
                    "Incomplete" -> {
                        // descHistory builds a one-line history caption from the status.
                        // "Incomplete" shows the due_date label plus the date from startedDate.
                        // "Complete" shows done_at plus the formatted closeTime. "Paused" shows
                        // the pause label plus the full pauseTime, followed by a trailing space.
                        // Every other status gets "".
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.due_date
                        ) + " " + getDateZoneFromString(it.startedDate)
                    }
                    "Complete" -> {
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.done_at
                        ) + " " + getTimeFromString(
                            if (it.jsonTime != null && it.jsonTime!!.closeTime != null && it.jsonTime!!.closeTime!!.isNotEmpty())
                                it.jsonTime!!.closeTime!!
                            else ""
                        )
                    }
                    "Paused" -> {
                        getStringByLocal(
                            DispachingApplication.instance?.applicationContext!!,
                            R.string.pause_date_time
                        ) + " " + getFullDate(it.jsonTime?.pauseTime) + " "
                    }
                    else -> ""
                },

                startDate = getDateAndTimeZoneFromStringWithoutLang(it.startedDate),
                repetitive = it.repetitive ?: false
            )
            // A task is added only after all its derived fields are computed. An exception in any
            // lookup stops the loop before the database is touched, so the old cache survives.
            tasks.add(task)
        }

        // Entities are collected in lists so both tables can be cleared and refilled in bulk after
        // the loop, rather than row by row.
        val taskList : ArrayList<TaskEntity> = ArrayList()
        val zoneList : ArrayList<ZoneEntity>  = ArrayList()

        tasks.forEach{
            // A null descHistory is stored as "".
            val taskEntity = TaskEntity(
               description = it.description,
                scheduledDescription = it.scheduledDescription,
                dueDate = it.dueDate,
                endedDate = it.endedDate,
                inspector = it.inspector,
                priority = it.priority,
                priorityCode= it.priorityCode,
                runTime = it.runTime,
                startedDate = it.startedDate,
                statusTask = it.statusTask,
                task = it.task,
                zones = it.zones,
                inspectorDescription = it.inspectorDescription,
                priorityDescription = it.priorityDescription,
                priorityDescriptionTranslation = it.priorityDescriptionTranslation,
                statusTaskCode = it.statusTaskCode,
                statusTaskDescription = it.statusTaskDescription,
                statusTaskDescriptionTranslation = it.statusTaskDescriptionTranslation,
                taskDescription = it.taskDescription,
                id = it.id,
                closeTime = it.closeTime,
                duration = it.duration,
                pauseTime = it.pauseTime,
                remainingTime = it.remainingTime,
                resumeTime = it.resumeTime,
                startTime = it.startTime,
                takenTime = it.takenTime,
                colorStatus = it.colorStatus,
                drawableImg = it.drawableImg,
                colorPriority = it.colorPriority,
                nameZone = it.nameZone,
                descriptionZone = it.descriptionZone,
                priorityId = it.priorityId,
                distance = it.distance,
                descHistory = it.descHistory ?: "",
                startDate = it.startDate,
                repetitive = it.repetitive
            )

            // A task with an empty zoneList still gets its TaskEntity row but adds no ZoneEntity
            // rows.
            if (it.zoneList.isNotEmpty()){
                // Each ZoneEntity keeps its parent task id in idTask, which is the only link
                // between the two tables. Latitude and longitude come from the first location
                // entry and default to 0.0 when it is absent. A null zone id is stored as 0.
                it.zoneList.forEach{zone ->
                    val zoneEntity = ZoneEntity(
                        description = zone.description,
                        latitude = zone.location?.getOrNull(0)?.latitude ?: 0.0 ,
                        longitude = zone.location?.getOrNull(0)?.longitude ?: 0.0 ,
                        notes = zone.notes ?: "",
                        positionsZone = zone.positionsZone,
                        statusZone = zone.statusZone,
                        statusZone_description = zone._StatusZone_description,
                        typeZone = zone.typeZone,
                        zoneDescription = zone.zoneDescription,
                        statusZone_code = zone._StatusZone_code,
                        statusZone_description_translation = zone._StatusZone_description_translation,
                        typeZone_code = zone._TypeZone_code,
                        typeZone_description = zone._TypeZone_description,
                        typeZone_description_translation = zone._TypeZone_description_translation,
                        beginDate = zone._beginDate,
                        id = zone._id ?: 0,
                        type = zone._type,
                        user = zone._user,
                        idTask = it.id
                    )

                    // Zones from all tasks go into one flat list, so rows in the zone table are
                    // told apart by task only through idTask.
                    zoneList.add(zoneEntity)

                }
            }

            // The task entity is added after its zones. That order has no effect, because neither
            // list is written until the loop has finished.
            taskList.add(taskEntity)

        }

        // Replace the cached tasks and zones with the freshly loaded ones
        val taskDao  = AppDatabase.getInstance(DispachingApplication.instance?.applicationContext!!).taskDao

        // Clearing before inserting removes rows for tasks the server no longer returns. Inserting
        // alone would leave those stale rows next to the fresh ones.
        taskDao.clear()

        // All task rows are written in one call with the list built above.
        taskDao.insertAllTasks(taskList)

        // The zone DAO is fetched from the same database instance, again through the application
        // context.
        val zoneDao =  AppDatabase.getInstance(DispachingApplication.instance?.applicationContext!!).zoneDao

        // The zone table has its own clear call here, separate from the task table's clear. Stale
        // zones are dropped only by this call.
        zoneDao.clear()

        // zoneList is empty when no task has zones, and the insert then receives an empty list
        // after the clear.
        zoneDao.insertAllZones(zoneList)
    }
    
}
