/*
 * Turns each incoming Firebase data message into a NotificationEntity, rewrites its title, task ID
 * and priority, then posts a notification and sends a local broadcast. The data map is converted
 * to JSON and mapped onto the entity with Gson. The foreground and background handlers run
 * identical steps and differ only in their log line.
 */
package com.brimebex.inspection.firebaseservice

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.helper.NotificationHelper
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.util.JsonUtility
import com.brimebex.inspection.util.Util
import com.orhanobut.logger.Logger

import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        Logger.i("notification received")

        // Messages with an empty data map are ignored.
        if (remoteMessage!!.data.isNotEmpty()) {

            val gson = Gson()
            val json = JSONObject(remoteMessage.data).toString()
            val jsonObject = JsonUtility.parseToJsonObject(json)

            val data = gson.fromJson(jsonObject, NotificationEntity::class.java)

            // Collects every digit of the whole title, including digits after the dash. For
            // example, "Job 12-High" gives taskId "12", title "Job 12" and priority "High".
            val taskId = data.title.filter { it.isDigit() }

            // Text before the first dash stays the title, text after it, trimmed, becomes
            // priority; a title without a dash stays whole with an empty priority.
            val titlePriority = data.title.split("-")
            data.title = titlePriority[0]
            Logger.i("mytile",data.title)
            data.priority = titlePriority.getOrElse(1) { "" }.trim()
            // Every notification is marked on duty, whatever the payload said.
            data.isOnDuty = 1
            data.taskId=taskId
            // When task940 is present, it replaces the digit-derived ID in both the title and
            // taskId. Every dot in the title then becomes a space, and one dot is appended. For
            // example, "Job 12" with task940 "A7" becomes "Job A7." and its taskId becomes "A7".
            if (data.task940.isNullOrEmpty().not()) {
                data.title = data.title.replace(data.taskId, data.task940.toString())
                data.taskId = data.task940 ?: ""
                data.title = data.title.replace(".", " ")
                data.title = data.title + "."
            }

            // Util decides the app state, but both branches end in the same notification and
            // broadcast.
            if (Util.isAppIsInBackground(this@MyFirebaseMessagingService)) {
                handleNotificationForBackground(data)
            } else {
                handleNotificationForForeground(data)
            }

        }
    }

    /**
     * Posts a system notification through NotificationHelper with two empty strings. It then
     * broadcasts an intent naming MainActivity that carries the entity as a Parcelable extra, plus
     * the coming-from-notification and on-duty flags.
     */
    private fun handleNotificationForForeground(notificationDataEntity: NotificationEntity) {
        //notification local Intent
        NotificationHelper.createNotificationWithIntent(notificationDataEntity, "", "", baseContext)
        Logger.i("notification handleNotificationForForeground ")

        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.action = BaseConstant.KEY_NOTIFICATION
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra(BaseConstant.KEY_EXTRA_NOTIFICATION_DATA, notificationDataEntity)
        intent.putExtra(BaseConstant.KEY_COMING_FROM_NOTIFICATION, true)
        intent.putExtra(BaseConstant.KEY_ON_DUTY, true)
        // This only reaches receivers registered in this process for the KEY_NOTIFICATION action
        // and does not start the activity.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Mirrors the foreground handler, so keep the two in step when changing either.
     */
    private fun handleNotificationForBackground(notificationDataEntity: NotificationEntity) {
        //App is in Background
        NotificationHelper.createNotificationWithIntent(notificationDataEntity, "", "", baseContext)
        Logger.i("notification handleNotificationForBackground ")

        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.action = BaseConstant.KEY_NOTIFICATION
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra(BaseConstant.KEY_EXTRA_NOTIFICATION_DATA, notificationDataEntity)
        intent.putExtra(BaseConstant.KEY_COMING_FROM_NOTIFICATION, true)
        intent.putExtra(BaseConstant.KEY_ON_DUTY, true)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

    }
}
