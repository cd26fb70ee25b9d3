/*
 * Schedules exact wake-up alarms that start NotificationsService with a title and body, to warn
 * before a meeting time runs out. createMeetingNotifications first clears the known alarms with
 * cancelNotications. It then picks the warnings from the seconds left and hands each to
 * createNotification, which builds the service PendingIntent and registers it with AlarmManager.
 * The three ID fields are the PendingIntent request codes that keep the alarms apart, so creating
 * and cancelling must use the same codes and the same intent action.
 */
package com.mm.neopanicguard.neopg.registrationv2.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.mm.neopanicguard.neopg.R
import com.mm.neopanicguard.neopg.cache.Session
import com.mm.neopanicguard.neopg.service.NotificationsService

import java.util.Date

object NotificationsManager {

    /**
     * This is set once, when the object is first accessed, so Session.context must be usable by
     * then.
     */
    val context: Context = Session.context.applicationContext
    val _30_SEC_NOTIFICATION_ID = 353077022
    val _60_SEC_NOTIFICATION_ID = -1466124549
    val _10_MIN_NOTIFICATION_ID = -1080698399

    fun setupNotifications(times: List<Date>) {
        cancelNotications()
        val alarmManager = Session.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    fun Date.addSeconds(seconds : Long): Date = Date(this.time + (1000 * seconds))

    fun createMeetingNotifications(fireAlarmDate : Date) {
        val title = context.resources.getString(R.string.app_name)
        cancelNotications()
        // Seconds left until fireAlarmDate, as a fraction. With 90 seconds left only the 60-second
        // warning is set; with 700 seconds left both the 60-second and 10-minute warnings are set.
        val total_seconds = (fireAlarmDate.time - Date().time).toFloat() / 1000
        // At 60 seconds or less only the 30-second warning is used, scheduled 30 seconds before
        // fireAlarmDate.
        if (total_seconds <= 60) {
            val message = context.resources.getString(R.string.meeting_time_expires)
            createNotification(title, message.replace("{seconds}", "30"), fireAlarmDate.addSeconds(-30), _30_SEC_NOTIFICATION_ID)
        } else if (total_seconds > 60) {
            val message = context.getString(R.string.meeting_time_expires)
            createNotification(title, message.replace("{seconds}", "60"), fireAlarmDate.addSeconds(-60), _60_SEC_NOTIFICATION_ID)
            if (total_seconds > 600) {
                val tenMinuteMessage = context.resources.getString(R.string.meeting_time_expires_10_min)
                createNotification(title, tenMinuteMessage, fireAlarmDate.addSeconds(-600), _10_MIN_NOTIFICATION_ID)
            }
        }
    }

    fun cancelNotications() {
        for (notificationId in listOf(_10_MIN_NOTIFICATION_ID, _30_SEC_NOTIFICATION_ID, _60_SEC_NOTIFICATION_ID)) {
            val mcontext = Session.context
            val alarmMgr = mcontext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Must match the service intent built in createNotification to cancel it
            val cancelIntent = Intent(mcontext, NotificationsService::class.java).apply { action = "AlarmReceiver.ACTION_ALARM" }
            // Cancelling matches on request code and intent action, not on extras, so this finds
            // each alarm set by createNotification without knowing its title or body.
            alarmMgr.cancel(PendingIntent.getService(mcontext, notificationId, cancelIntent, PendingIntent.FLAG_MUTABLE))
        }
    }

    private fun createNotification(title: String, body: String, date: Date, requestCode: Int) {
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val myIntent = Intent(context, NotificationsService::class.java).apply {
            putExtra("extra_title", title)
            putExtra("extra_body", body)
            action = "AlarmReceiver.ACTION_ALARM"
        }
        // The request code keeps the alarms apart, because intents that differ only in extras
        // count as the same PendingIntent; FLAG_UPDATE_CURRENT puts this call's extras into it.
        val pendingIntent = PendingIntent.getService(context, requestCode, myIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device so the alarm fires at that
        // time.
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent)
    }

    fun cancelNotifications() {}
}
