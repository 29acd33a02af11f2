/*
 * Runs as a one-shot WorkManager job that posts a break-reservation reminder notification from
 * string resources, then removes the matching reminder entry by this work request's id. The
 * notification targets the "GENERAL" channel on Android 8.0 and later, or no channel on older
 * versions. Both branches use notification id 0, so a newer reminder replaces one still shown.
 */
package com.renrafen.vending.util

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.renrafen.vending.R

class BreakNotificationWorker(context: Context, parameters: WorkerParameters): Worker(context, parameters) {

    companion object {
        const val WORKER_NAME = "BreakNotificationWorker"
    }

    override fun doWork(): Result {
        Log.d("Worker","BreakNotificationWorker with id $id - doWork()")

        val title = applicationContext.getString(R.string.break_reservation_reminder_title)
        val message = applicationContext.getString(R.string.break_reservation_reminder_message)

        sendNotification(title, message, "GENERAL")

        // The reminder is deleted after posting, keyed by the work request's UUID, and the job
        // always reports success, so WorkManager never retries it.
        ReservationRemindersUtil.deleteReminder(id)

        return Result.success()
    }

    private fun sendNotification(title: String, message: String, channelId: String) {
        // Channel ids only take effect from API 26, and the channel must already exist, because
        // this code does not create it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.mipmap.ic_push)
                .setContentTitle(title)
                .setContentText(message)
                .setChannelId(channelId)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText(message))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(0, builder.build())
        } else {
            val builder = NotificationCompat.Builder(applicationContext)
                .setSmallIcon(R.mipmap.ic_push)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(0, builder.build())
        }
    }
}
