/*
 * Checks how MyFirebaseMessagingService turns a data-only push into a notification under
 * Robolectric. setUp starts the local ContentServer so image URLs resolve, grants
 * POST_NOTIFICATIONS and keeps the shadow NotificationManager. message builds the payload, and
 * deliver runs one service instance on it, then polls that shadow until something is posted or its
 * wait budget runs out. The tests cover a notification with a picture, a notification without one
 * when the image is missing, and the cases that post nothing.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import contentserver.ContentServer;
import general.knowledge.education.quiz.R;

/** A push message handed to the service as the system would. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    Application app;
    ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The image URLs below are built from the same server_base_url, so the server must be
        // running for the first test's picture to load.
        ContentServer.start(app.getString(R.string.server_base_url));
        // Granted here so posting is allowed by default; the last test denies it again to check
        // that nothing is posted without it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The link is URL-encoded as a push carries it, and the tap intent later holds it decoded. The
     * id 42 becomes the notification id checked below. A null image leaves the image key out
     * entirely.
     */
    RemoteMessage.Builder message(String image) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("link", "https%3A%2F%2Flinks.example%2Farticle%2F2")
                .addData("title", "Pyramids of Giza")
                .addData("body", "How were they built?")
                .addData("id", "42");
        if (image != null) {
            builder.addData("image", image);
        }
        return builder;
    }

    /** Hands the message to the service and waits (bounded) for the image load to post. */
    List<Notification> deliver(RemoteMessage message, int waits) throws InterruptedException {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message);
        // The picture is fetched off the main thread, so each round sleeps 50 ms and then runs the
        // main looper's posted work, stopping as soon as a notification appears. 100 waits allow
        // about 5 s and 2 waits about 100 ms. The returned list holds every notification the
        // shadow has seen in this test, not only this delivery's.
        for (int i = 0; i < waits && notifications.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return notifications.getAllNotifications();
    }

    @Test
    public void linkWithImagePostsBigPictureThatOpensTheLink() throws Exception {
        // The query string is part of the fetched URL; the server still returns the image, which
        // puts EXTRA_PICTURE on the posted notification.
        String image = app.getString(R.string.server_base_url) + "images/article-pyramids.png?token=1";
        List<Notification> posted = deliver(message(image).build(), 100);

        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // The service posts on the channel id BeautyTips.
        assertEquals("BeautyTips", n.getChannelId());
        assertEquals("Pyramids of Giza", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("How were they built?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        // Posted under the numeric id taken from the id data field, 42.
        assertNotNull(notifications.getNotification(42));

        // The tap opens SplashScreen with the decoded link, which it hands to MainActivity (MainActivityTest routes it).
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap goes through SplashScreen rather than straight to MainActivity.
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://links.example/article/2", tap.getStringExtra("link"));
    }

    @Test
    public void missingImageGivesPlainNotification() throws Exception {
        // A path the server has no image for: the service still posts, only without a picture.
        String image = app.getString(R.string.server_base_url) + "images/no-such-image.png";
        List<Notification> posted = deliver(message(image).build(), 100);

        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Pyramids of Giza", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void noLinkNotificationsOffOrNoPermissionPostsNothing() throws Exception {
        // No link key at all, so the service drops the message.
        RemoteMessage noLink = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "Pyramids of Giza").addData("body", "How were they built?").build();
        // Two waits keep the negative checks short; they show that nothing was posted within
        // roughly 100 ms.
        assertTrue(deliver(noLink, 2).isEmpty());

        // The service reads the notification flag from the prefs file named after the package;
        // false suppresses posting even for a complete message. commit writes synchronously before
        // deliver runs.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notification", false).commit();
        assertTrue(deliver(message(null).build(), 2).isEmpty());

        // Notifications on but the permission not granted: nothing either.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notification", true).commit();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(deliver(message(null).build(), 2).isEmpty());
    }
}
