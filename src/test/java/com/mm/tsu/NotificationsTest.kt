package com.mm.tsu

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent

import com.mm.neopanicguard.neopg.cache.Session
import com.mm.neopanicguard.neopg.registrationv2.notifications.NotificationsManager
import com.mm.neopanicguard.neopg.service.NotificationsService
import com.twilio.chat.demo.ForegroundNotification
import com.twilio.chat.demo.activities.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)

    // NotificationsManager keeps the context of the first app that Robolectric made; its cancel reads
    // Session.context, so both are pointed at that one app, as in a real run.
    @Before
    fun sameContext() {
        Session.context = NotificationsManager.context
    }

    private fun alarmsFor(minutesAhead: Double): List<Long> {
        val date = Date(System.currentTimeMillis() + (minutesAhead * 60_000).toLong())
        NotificationsManager.createMeetingNotifications(date)
        return alarms().map { date.time - it.triggerAtMs }.sorted()
    }

    private fun alarms() = shadowOf(Session.context.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test
    fun meetingReminderAlarmStartsTheServiceThatPostsIt() {
        assertEquals(listOf(60_000L), alarmsFor(5.0))
        val alarm = alarms().single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals("Your meeting ends in 60 seconds", intent.getStringExtra("extra_body"))
        Robolectric.buildService(NotificationsService::class.java, intent).create().startCommand(0, 1)
        val posted = shadowOf(notificationManager).allNotifications.single()
        assertEquals(intent.getStringExtra("extra_title"), posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your meeting ends in 60 seconds", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
    }

    @Test
    fun remindersByTimeLeftReplaceEarlierOnesAndCancel() {
        assertEquals(listOf(60_000L, 600_000L), alarmsFor(15.0))
        assertEquals(listOf(30_000L), alarmsFor(0.75))
        NotificationsManager.cancelNotications()
        assertEquals(0, alarms().size)
        alarmsFor(15.0)
        NotificationsManager.setupNotifications(listOf())
        assertEquals(0, alarms().size)
    }

    @Test
    fun alertsStackAndOpenMessageActivity() {
        ForegroundNotification.showFullscreenNotification(app, "Alarm raised", null)
        ForegroundNotification.showFullscreenNotification(app, "Alarm cancelled", null)
        val channel = notificationManager.getNotificationChannel(ForegroundNotification.FULLSCREEN_NOTIFICATION_CHANNEL_ID)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        val alerts = shadowOf(notificationManager).allNotifications
        assertEquals(2, alerts.size)
        assertEquals(app.getString(R.string.app_name), alerts[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MessageActivity::class.java.name, shadowOf(alerts[0].contentIntent).savedIntent.component!!.className)
        ForegroundNotification.showFullscreenNotification(app, Intent(app, MessageActivity::class.java).putExtra("id", 2), "Alarm", null)
        assertEquals(2, shadowOf(notificationManager).allNotifications.maxOf { shadowOf(it.contentIntent).savedIntent.getIntExtra("id", 0) })
        val service = ForegroundNotification.getNotification(app, "Tracking", "Location is shared")
        assertEquals("Tracking", service.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MessageActivity::class.java.name, shadowOf(service.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun serviceNotificationIsBuiltOnceAndGivenIntentIsUsed() {
        val first = ForegroundNotification.getNotification(app, "Tracking", "Location is shared")
        assertSame(first, ForegroundNotification.getNotification(app, "Other", "Other"))
        assertEquals("Tracking", first.extras.getString(Notification.EXTRA_TITLE))
        val given = PendingIntent.getActivity(app, 7, Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE)
        ForegroundNotification.showFullscreenNotification(app, "Alarm raised", given)
        assertSame(given, shadowOf(notificationManager).allNotifications.single().contentIntent)
    }
}
