/*
 * Parses the reply to a task update and keeps its "data" object as an UpdateTask for callers to
 * read.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.brimebex.inspection.models.UpdateTask
import com.brimebex.inspection.util.JsonUtility

class UpdateTaskResponse : BaseResponse<Any?>() {
    /**
     * Stays null until loadJson runs.
     */
    var updateTask: UpdateTask? = null

    override fun loadJson(jsonElement: JsonElement) {
        val jsonObject = JsonUtility.getJsonObject(jsonElement.asJsonObject, "data")
        updateTask = Gson().fromJson(jsonObject.toString(), UpdateTask::class.java)
    }
}
