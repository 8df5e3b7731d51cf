/*
 * Checks the notification PushReceiver posts for a broadcast with action "pushy.me": its title,
 * text and icon, and the tap intent that carries the url to MainActivity. Also checks the defaults
 * used when extras are missing.
 */
package com.application.yongbao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.application.yongbao.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    /** Sends the push broadcast as the push service would; returns the one notification posted. */
    private Notification push(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Broadcast receivers run on the main looper, so it is idled before the posted
        // notifications are read.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected per push, so a receiver that posted twice fails
        // here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void showsTheMessageAndItsTapOpensMainActivityWithTheUrl() {
        Notification notification = push(new Intent("pushy.me").putExtra("title", "News")
                .putExtra("message", "Hello").putExtra("url", "https://one.domain.example/news"));

        assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A resource id of 0 would mean no icon was set.
        assertNotEquals(0, notification.getSmallIcon().getResId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // notificationUrl is the extra that MainActivity.onApiResult reads, so this tap loads the
        // pushed url instead of the tested domain.
        assertEquals("https://one.domain.example/news", open.getStringExtra("notificationUrl"));
    }

    @Test
    public void missingExtrasFallBackToDefaults() {
        Notification notification = push(new Intent("pushy.me"));

        assertEquals("tk", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("No Message!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
