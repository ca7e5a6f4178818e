/*
 * Reads the "data" object of the response into a User with Gson and stores it in the local
 * database's user table. The application instance must already exist, because its base context is
 * used to reach the database. Nothing is kept on the response object itself.
 */
package com.brimebex.inspection.network.responses

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.models.User
import com.brimebex.inspection.util.JsonUtility

class GetInspectionByIdResponse : BaseResponse<Any?>() {
    override fun loadJson(jsonElement: JsonElement) {

        val data = JsonUtility.getJsonObject(jsonElement.asJsonObject, "data")
        val user = Gson().fromJson(data.toString(), User::class.java)
        // Replace the stored user with the one from the response
        AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.clear()
        AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.insertUser(user)

        // Logs the parsed user under the tag "myuser".
        Log.i("myuser", user.toString())

    }
}
