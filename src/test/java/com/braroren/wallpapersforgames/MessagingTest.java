/*
 * Checks how MyFirebaseMessagingService turns an FCM message into a posted notification. deliver
 * builds the message's Bundle from "gcm.n." keys, runs onMessageReceived on a thread of its own
 * and calls settle() until that thread ends. It then returns everything the shadowed
 * NotificationManager holds. The two tests vary only whether the message is a notification and
 * whether it carries an image URL.
 */
package com.braroren.wallpapersforgames;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.braroren.wallpapersforgames.util.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagingTest extends AppTest {

    @Test
    public void notificationWithImagePostsABigPicture() throws Exception {
        List<Notification> posted = deliver(true, "file://" + image(0xFF1565C0));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("push_notification_id", notification.getChannelId());
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new games", notification.extras.getString(Notification.EXTRA_TEXT));
        // An image URL must end up as the expanded big-picture bitmap, not only as text.
        assertTrue(notification.extras.get(Notification.EXTRA_PICTURE) instanceof Bitmap);
    }

    @Test
    public void dataOnlyMessagePostsNothingAndImagelessOnePostsItsText() throws Exception {
        // Without "gcm.n.e" the message is data-only, so even one carrying an image posts nothing.
        assertTrue(deliver(false, "file://" + image(0xFF1565C0)).isEmpty());
        // getAllNotifications returns everything posted so far; since the data-only delivery above
        // posted nothing, a size of one here counts this message alone.
        List<Notification> posted = deliver(true, null);
        assertEquals(1, posted.size());
        assertEquals("Ten new games", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertNull(posted.get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    /** Delivers a message as FCM does, on a background thread, and returns what was posted. */
    private static List<Notification> deliver(boolean notification, String image) throws Exception {
        Bundle data = new Bundle();
        data.putString("gcm.n.title", "New wallpapers");
        data.putString("gcm.n.body", "Ten new games");
        if (image != null) data.putString("gcm.n.image", image);
        // "gcm.n.e" set to "1" marks the Bundle as a notification message, so RemoteMessage
        // exposes the title, body and image keys above as its notification.
        if (notification) data.putString("gcm.n.e", "1");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Thread fcm = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        fcm.start();
        while (fcm.isAlive()) settle();
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
