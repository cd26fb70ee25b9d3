/*
 * Builds Android notifications on two channels: a low-importance one for a notification handed
 * back to the caller, and a high-importance one for alerts posted at once. getNotification builds
 * its notification once and caches it in a static field, so later calls return that same object
 * whatever title and text they pass. showFullscreenNotification makes sure its channel exists and
 * falls back to opening MessageActivity when no intent or pending intent is given. It posts each
 * alert under a fresh id from a shared counter. On Android O and above each channel is created
 * before the first notification that uses it.
 */
package com.twilio.chat.demo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.mm.tsu.R;
import com.twilio.chat.demo.activities.MessageActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundNotification {

    public static final String TAG = ForegroundNotification.class.getName();
    /**
     * Cached result of getNotification; null until the first call and never cleared in this class.
     */
    private static Notification mNotification;
    private static String COMMON_NOTIFICATION_CHANNEL_ID = "com.mm.tsu_services_notification";
    private static final String NOTIFICATION_CHANNEL_NAME = "Background services";
    private static final String NOTIFICATION_CHANNEL_DESCRIPTION = "This channel controls the location tracking service and alert service";
    public static int COMMON_NOTIFICATION_ID = 5057;

    private static final String NOTIFICATION_INTERACTION_ACTION =
            "com.mm.tsunotification_interaction";
    private static final String NOTIFICATION_INTERACTION_TYPE =
            "com.mm.tsunotification_interaction_type";
    private static final String NOTIFICATION_INTERACTION_TYPE_OPEN =
            "com.mm.tsunotification_interaction_type_open";

    /**
     * Backs getNotificationId; starting at 0 makes the first id handed out 1, and the atomic
     * increment gives concurrent callers distinct ids.
     */
    private static AtomicInteger notificationAtomicInteger = new AtomicInteger(0);

    public static Notification getNotification(Context context,
                                               String title,
                                               String desc) {

        // Title and desc only take effect on the first call; after that this check skips building
        // entirely.
        if (mNotification == null) {

            if (isAndroidOOrHigher()) {
                createChannel(context, NotificationManager.IMPORTANCE_LOW,
                        COMMON_NOTIFICATION_CHANNEL_ID,
                        NOTIFICATION_CHANNEL_NAME, NOTIFICATION_CHANNEL_DESCRIPTION);
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context.getApplicationContext(), COMMON_NOTIFICATION_CHANNEL_ID);

            // Not ongoing plus auto-cancel lets the user swipe it away, and tapping it dismisses
            // it.
            mBuilder
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentIntent(createOnOpenIntent(context))
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            mNotification = mBuilder.build();
        }
        return mNotification;
    }

    private static boolean isAndroidOOrHigher() {
        // Android O is the first level with notification channels.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Only valid on Android O or higher, where NotificationChannel and getNotificationChannel
     * exist, which is why both callers check the version first. When a channel with this id
     * already exists, its name, importance and description are left unchanged.
     */
    public static void createChannel(Context ctx,
                                     int notificationImportance,
                                     String notificationChannelId,
                                     String notificationChannelName,
                                     String notificationChannelDescription) {
        NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Reuse existing notification channel
        if (notificationManager.getNotificationChannel(notificationChannelId) == null) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(notificationChannelId,
                            notificationChannelName,
                            notificationImportance);
            notificationChannel.setDescription(notificationChannelDescription);
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
            Log.d(TAG, "createChannel: New channel created");
        } else {
            Log.d(TAG, "createChannel: Existing channel reused");
        }
    }

    private static PendingIntent createOnOpenIntent(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);

        // Request code 0 with a plain intent to MessageActivity resolves to the same PendingIntent
        // on every call.
        return PendingIntent.getActivity(context,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE);
    }

    public static void showFullscreenNotification(Context context, String eventType, PendingIntent pendingIntent) {
        // A null intent makes the overload fall back to opening MessageActivity.
        showFullscreenNotification(context, null, eventType, pendingIntent);
    }

    public static void showFullscreenNotification(Context context, Intent intent, String eventType, PendingIntent pendingIntent){

        if (isAndroidOOrHigher()) {
            createChannel(context, NotificationManager.IMPORTANCE_HIGH, FULLSCREEN_NOTIFICATION_CHANNEL_ID,
                    FULLSCREEN_NOTIFICATION_CHANNEL_NAME, FULLSCREEN_NOTIFICATION_CHANNEL_DESCRIPTION);
        }

        // A pendingIntent supplied by the caller takes precedence; the intent is only used to
        // build one when pendingIntent is null.
        if (intent == null) {
            intent = new Intent(context, MessageActivity.class);
        }

        if (pendingIntent == null) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
            // this intent's, so taps on earlier alerts see the newest extras.
            pendingIntent =
                    PendingIntent.getActivity(context,
                            0,
                            intent,
                            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The title is always the app name and eventType becomes the expanded body text;
        // PRIORITY_HIGH matters below Android O, where there is no channel importance.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, FULLSCREEN_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_action_notification)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(eventType))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A new id for each alert keeps earlier alerts visible instead of replacing them.
            notificationManager.notify(getNotificationId(), builder.build());
        }
    }

    private static final String FULLSCREEN_NOTIFICATION_CHANNEL_NAME = "Notifications services";
    private static final String FULLSCREEN_NOTIFICATION_CHANNEL_DESCRIPTION =
            "This channel controls fullscreen notifications";
    /**
     * Used above inside a method, which Java allows regardless of where the static field is
     * declared.
     */
    public static String FULLSCREEN_NOTIFICATION_CHANNEL_ID = "com.mm.tsu_services_notification_fullscreen";

    /**
     * Yields 1, 2, 3 and so on; the count lives only in memory and starts over when the process
     * restarts.
     */
    public static int getNotificationId() {
        return notificationAtomicInteger.incrementAndGet();
    }
}
