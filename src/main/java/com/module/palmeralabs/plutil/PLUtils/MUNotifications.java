package com.module.palmeralabs.plutil.PLUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

/**
 * Class to handle notifications easily.
 */
public class MUNotifications {
    private static NotificationCompat.Builder notificationBuilder = null;
    private static Context context;

    /**
     * Must run before throwNotification, which uses the static context and builder. Each call
     * replaces both.
     */
    public static void initNotification(Context context, String contentMessage, String titleMessage, int ic_icon) {
        MUNotifications.context = context;
        MUNotifications.notificationBuilder = new NotificationCompat.Builder(MUNotifications.context)
                        .setSmallIcon(ic_icon)
                        .setContentTitle(titleMessage)
                        .setContentText(contentMessage)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentMessage));
        MUNotifications.notificationBuilder.setAutoCancel(true);
        // If the app intent lookup fails, resultIntent stays null and is still added to the stack
        // builder.
        Intent resultIntent = null;
        try {
            resultIntent = MUAndroid.getAppIntent(MUNotifications.context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // the app to Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(MUNotifications.context);
        // Adds the Intent opened by the notification
        stackBuilder.addNextIntent(resultIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        MUNotifications.notificationBuilder.setContentIntent(resultPendingIntent);
    }

    /**
     * Throws NullPointerException if initNotification was never called.
     */
    public static void throwNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Always id 0, so a new notification replaces the previous one.
        mNotificationManager.notify(0, MUNotifications.notificationBuilder.build());
    }
}
