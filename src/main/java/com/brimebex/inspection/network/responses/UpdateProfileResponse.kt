/*
 * Parses the reply to a profile update and replaces the locally stored user with the user the
 * server returned.
 */
package com.brimebex.inspection.network.responses

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.models.User
import com.brimebex.inspection.util.JsonUtility

class UpdateProfileResponse : BaseResponse<Any?>() {
    override fun loadJson(jsonElement: JsonElement) {
        // Only the "data" member of the reply is mapped onto User.
        val jsonObject = JsonUtility.getJsonObject(jsonElement.asJsonObject, "data")
        val user = Gson().fromJson(jsonObject.toString(), User::class.java)
        // The user table is emptied before the save so the old profile does not remain beside the
        // new one. Both getInstance()!! calls throw if no application instance exists.
        AppDatabase.getInstance(DispachingApplication.getInstance()!!.applicationContext).userDao.clear()
        DispachingApplication.getInstance()!!.saveUser(user)
    }
}
