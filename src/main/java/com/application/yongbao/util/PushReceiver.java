package com.application.yongbao.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.MainActivity;

import me.pushy.sdk.Pushy;

/**
 * Shows a notification for each incoming push message.
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Missing extras fall back to the title "tk", the message "No Message!" and an empty url.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the Intent Extra (our JSON payload)
        String title = "tk";
        if (intent.getStringExtra("title") != null) {
            title = intent.getStringExtra("title");
        }
        String message = "No Message!";
        if (intent.getStringExtra("message") != null) {
            message = intent.getStringExtra("message");
        }
        String url = "";
        if (intent.getStringExtra("url") != null) {
            url = intent.getStringExtra("url");
        }


        // Open the Activity associated with this notification when the user taps it
        Intent mainActivityIntent = new Intent(context, MainActivity.class);

        // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TASK drops
        // existing activities, so MainActivity starts fresh with this url.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mainActivityIntent.putExtra("notificationUrl", url);

        String iconName;
        // The icon is chosen by flavor. getIdentifier returns 0 if no mipmap with that name
        // exists.
        if (BuildConfig.FLAVOR.equals("agila")) {
            iconName = "ic_launcher_ab";
        } else if (BuildConfig.FLAVOR.equals("cambo7")) {
            iconName = "ic_launcher_ca";
        } else {
            iconName = "ic_launcher_tk";
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent.
        // Tapping an older notification therefore opens with the latest url.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Create a Notification builder
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, BuildConfig.APPLICATION_ID)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(context.getResources().getIdentifier(iconName, "mipmap", BuildConfig.APPLICATION_ID))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent);

        // On Android 8.0 and higher, we need to specify a notification channel
        Pushy.setNotificationChannel(notification, context);

        // Get an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Generate a random integer to identify the notification
        int notificationId = (int) (Math.random() * 100000);

        // Display the notification
        notificationManager.notify(notificationId, notification.build());
    }
}
