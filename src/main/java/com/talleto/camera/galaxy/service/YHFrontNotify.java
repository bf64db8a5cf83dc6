/*
 * Builds shared static notification state for later use. On Android O and above it registers a
 * low-importance channel labelled with the app name and creates a NotificationCompat.Builder bound
 * to that channel. On older releases it uses the builder constructor that takes no channel.
 */
package com.talleto.camera.galaxy.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.talleto.camera.galaxy.R;

public class YHFrontNotify {
    public static RemoteViews remoteViews;
    public static Notification notification;
    public static NotificationManager notificationManager;
    public static NotificationCompat.Builder builder;
    public static void showNotification(Application context) {
        // Stored in a static field so other code can post through the same manager after this
        // method runs.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so the channel is created only on those
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = "Notifa";
            String name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelID, name, importance);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channelID);


        } else {
            builder = new NotificationCompat.Builder(context);
        }

    }
}
