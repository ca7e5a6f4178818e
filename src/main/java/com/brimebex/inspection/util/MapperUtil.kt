/*
 * Builds the Task models from stored task rows and zone rows. Each task entity is copied field by
 * field into a Task whose zoneList starts empty. Then every zone entity whose idTask equals the
 * task's id is turned into a Zone and appended. Tasks keep their input order. Zones keep the order
 * of the zone list.
 */
package com.brimebex.inspection.util

import com.brimebex.inspection.entities.TaskEntity
import com.brimebex.inspection.entities.ZoneEntity
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.network.mappers.Location
import com.brimebex.inspection.network.mappers.Zone

object MapperUtil {

    /**
     * Every zone is scanned once per task, so the work grows with tasks times zones. A task with
     * no matching zones keeps an empty zoneList. A zone row listed twice is appended twice,
     * because nothing removes duplicates.
     */
    fun convertEntityToTask(tasksEntity: List<TaskEntity>, zonesEntity: List<ZoneEntity>) : MutableList<Task>  {
        val tasksList : MutableList<Task> =  mutableListOf()


        // map is used only for its side effects; the lists it returns are discarded, and results
        // go into tasksList through apply.
        tasksEntity.map {
            Task(
                    description = it.description,
                    scheduledDescription = it.scheduledDescription,
                    dueDate =  it.dueDate,
                    endedDate = it.endedDate,
                    inspector = it.inspector,
                    priority = it.priority,
                    priorityCode = it.priorityCode,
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
                    zoneList = mutableListOf(),
                    descHistory =  it.descHistory,
                    startDate = it.startDate,
                    repetitive = it.repetitive

            ).apply {
                // Inside apply, this is the new Task, so this.id is the task id that each zone's
                // idTask is compared against.
                zonesEntity.map { z ->
                    if (this.id == z.idTask) {
                        // The zone row holds a single latitude and longitude, so each Zone gets a
                        // locations list with exactly one entry.
                        var location: Location = Location(z.latitude, z.longitude)
                        var locations : MutableList<Location> = mutableListOf()
                        locations.add(location)
                        // The arguments are positional, so their order must follow the Zone
                        // constructor's parameter order, or fields land in the wrong slots.
                        var zone: Zone = Zone(
                                z.description,
                                z.notes,
                                z.positionsZone,
                                z.statusZone,
                                z.typeZone,
                                z.zoneDescription,
                                z.statusZone_code,
                                z.statusZone_description,
                                z.statusZone_description_translation,
                                z.typeZone_code,
                                z.typeZone_description,
                                z.typeZone_description_translation,z.beginDate,
                                z.id,
                                z.type,
                             z.user,

                                locations

                                )
                        // Zones are appended to zoneList. The zones field copied above is left as
                        // the entity had it.
                        this.zoneList.add(zone)

                    }
                }
                // The task is added only after all zones are scanned, so every returned task
                // already has its full zoneList.
                tasksList.add(this)

            }

        }
        // One Task is returned per entity, including tasks that matched no zones.
        return tasksList
    }

}
