package com.brimebex.inspection.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.firebaseservice.NotificationEntity
import com.brimebex.inspection.ui.activities.MainActivity

/**
 * Posts the app's system notifications, all on one channel. The notification id comes from the
 * entity's task id, so a newer notification for the same task replaces the older one.
 */
object NotificationHelper {

    private const val CHANNEL_ID = "inspection_channel"

    /**
     * A push for a task: tapping it opens MainActivity with the entity under
     * KEY_EXTRA_NOTIFICATION_DATA, which MainActivity reads in onNewIntent/initResolver. The text is
     * msg when given, otherwise the priority cut from the push title. extra is not shown.
     */
    fun createNotificationWithIntent(entity: NotificationEntity, msg: String, extra: String, context: Context) {
        val id = notificationId(entity)
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra(BaseConstant.KEY_EXTRA_NOTIFICATION_DATA, entity)
        intent.putExtra(BaseConstant.KEY_COMING_FROM_NOTIFICATION, true)
        intent.putExtra(BaseConstant.KEY_ON_DUTY, true)
        // The request code is the notification id, so two tasks' notifications keep their own extras.
        val immutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or immutable)

        val builder = builder(context, entity.title, if (msg.isNotEmpty()) msg else entity.priority)
        builder.setContentIntent(pendingIntent)
        notify(context, id, builder)
    }

    /**
     * A plain notification that shows msg under the entity's title and opens nothing.
     * extra is not shown.
     */
    fun createNotificationWithoutIntent(entity: NotificationEntity, msg: String, extra: String, context: Context) {
        notify(context, notificationId(entity), builder(context, entity.title, msg))
    }

    private fun notificationId(entity: NotificationEntity): Int {
        return entity.taskId.toIntOrNull() ?: entity.taskId.hashCode()
    }

    private fun builder(context: Context, title: String, text: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
    }

    private fun notify(context: Context, id: Int, builder: NotificationCompat.Builder) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26; creating an existing channel again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        }
        manager.notify(id, builder.build())
    }
}
