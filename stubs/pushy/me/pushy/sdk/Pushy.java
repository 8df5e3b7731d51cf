// Stand-in for the push SDK, which no registry here serves: only the member PushReceiver calls.
package me.pushy.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class Pushy {
    private static final String CHANNEL_ID = "pushy";

    /** From Android 8.0 on, creates the push channel and puts the notification on it. */
    public static void setNotificationChannel(NotificationCompat.Builder builder, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
    }
}
