/*
 * Turns a profile response into the locally stored user, tasks and zones. The "data" object is
 * parsed once as a User, which replaces the stored user, and its "Tasks" array is walked to build
 * one TaskEntity per task plus one ZoneEntity per zone of that task. Zones point back to their
 * task through task.id. Only after both lists are built are the task and zone tables cleared and
 * refilled, tasks first.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.entities.TaskEntity
import com.brimebex.inspection.entities.ZoneEntity
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.models.User
import com.brimebex.inspection.util.JsonUtility
import java.util.ArrayList

class GetProfileResponse : BaseResponse<Any>() {

    override fun loadJson(jsonElement: JsonElement) {
        val json = jsonElement.asJsonObject
        var jsonObject =JsonUtility.getJsonObject(json,"data")
        val user = Gson().fromJson(jsonObject.toString(), User::class.java)
        // The user table is emptied before the parsed user is handed to the application's
        // saveUser.
        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).userDao.clear()
        DispachingApplication.instance!!.saveUser(user)

        // The anonymous TypeToken carries the generic List<Task> type to Gson, because a plain
        // List class loses the element type to erasure.
        val tasks: List<Task> = Gson().fromJson(jsonObject!!.getAsJsonArray("Tasks"), object : TypeToken<List<Task?>?>() {}.type)
        val taskEntities = ArrayList<TaskEntity>()
        val zoneEntities = ArrayList<ZoneEntity>()
        for (task in tasks) {
            // Each Task is copied field by field into a TaskEntity, and a null descHistory is
            // stored as an empty string.
            val taskEntity = TaskEntity(task.description,
                    task.scheduledDescription,
                    task.dueDate,
                    task.endedDate,
                    task.inspector,
                    task.priority,
                    task.priorityCode,
                    task.runTime,
                    task.startedDate,
                    task.statusTask,
                    task.task,
                    task.zones,
                    task.inspectorDescription,
                    task.priorityDescription,
                    task.priorityDescriptionTranslation,
                    task.statusTaskCode,
                    task.statusTaskDescription,
                    task.statusTaskDescriptionTranslation,
                    task.taskDescription,
                    task.id,
                    task.closeTime,
                    task.duration,
                    task.pauseTime,
                    task.remainingTime,
                    task.resumeTime,
                    task.startTime,
                    task.takenTime,
                    task.colorStatus,
                    task.drawableImg,
                    task.colorPriority,
                    task.nameZone,
                    task.descriptionZone,
                    task.priorityId,
                    task.distance,
                    task.descHistory?:"",
                    task.startDate,
                    task.repetitive)
            // Zones of every task go into one flat list, and each one gets task.id as its last
            // argument to link it to its owner. Only the first location point is kept; a missing
            // location becomes 0.0, 0.0, a null _id becomes 0 and null notes become "".
            if (!task.zoneList.isEmpty()) {
                for (zone in task.zoneList) {
                    val zoneEntity = ZoneEntity(zone.description,
                            zone.location?.getOrNull(0)?.latitude?:0.0,
                            zone.location?.getOrNull(0)?.longitude?:0.0,
                            zone.notes?:"",
                            zone.positionsZone,
                            zone.statusZone,
                            zone.typeZone,
                            zone.zoneDescription,
                            zone._StatusZone_code,
                            zone._StatusZone_description,
                            zone._StatusZone_description_translation,
                            zone._TypeZone_code,
                            zone._TypeZone_description,
                            zone._TypeZone_description_translation,
                            zone._beginDate,
                            zone._id?:0,
                            zone._type,
                            zone._user,
                            task.id)
                    zoneEntities.add(zoneEntity)
                }
            }
            taskEntities.add(taskEntity)
        }
        // Both tables are cleared and then refilled from this response alone. For example, two
        // tasks with three and zero zones leave 2 task rows and 3 zone rows.
        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).taskDao.clear()
        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).taskDao.insertAllTasks(taskEntities)
        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).zoneDao.clear()
        AppDatabase.getInstance(DispachingApplication.instance!!.applicationContext).zoneDao.insertAllZones(zoneEntities)

    }

}
