/*
 * Robolectric tests that follow a push from delivery to the screen a tap opens. deliver() runs
 * MyFirebaseMessagingService.onMessageReceived on its own thread and returns the single
 * notification posted. tap() reads the Intent inside the notification's PendingIntent and checks
 * that it targets OpenNotification. It then launches that activity, waits until it starts another
 * one, and returns that Intent. setUp builds the stored config through TestHost and then stores a
 * session for user "7", so every tap runs as a signed-in user.
 */
package id.elritro.new20.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import id.elritro.new20.TestHost;
import id.elritro.new20.activities.MainActivity;
import id.elritro.new20.activities.MovieDetailActivity;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.activities.OpenNotification;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message -> its notification -> a tap -> OpenNotification (J32). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private String baseUrl;

    @Before
    public void setUp() {
        // Image URLs in the test messages are built on this base URL.
        baseUrl = TestHost.signedOutWithStoredConfig().baseUrl();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers the message as FCM does, off the main thread, and returns what was posted. */
    private Notification deliver(Map<String, String> data) throws InterruptedException {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Started and joined at once: the message is handled off the main thread as FCM delivers
        // it, and onMessageReceived has returned before the notifications are read.
        Thread fcm = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        fcm.start();
        fcm.join();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification per delivery; a handler that posts twice, or nothing, fails
        // here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** Taps the notification: the Intent its PendingIntent starts, then what that screen opens. */
    private Intent tap(Notification notification) {
        // getSavedIntent gives the Intent the PendingIntent wraps without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OpenNotification.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(OpenNotification.class, open).setup();
        // OpenNotification may start its next screen after setup() returns, so this polls.
        // peekNextStartedActivity leaves the Intent queued, and the get below takes it.
        TestHost.waitFor("the screen it opens", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPictureMessageOpensItsMovie() throws InterruptedException {
        // A tipe "3" message with an image; the tap is expected to open MovieDetailActivity with
        // open_id "101" as m_id.
        Notification notification = deliver(Map.of("tipe", "3", "message", "Episode baru!",
                "description", "Langit Biru di Seoul episode 4", "image", baseUrl + "static/images/m101.png",
                "open_id", "101", "action", "0"));
        assertEquals("Episode baru!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        Intent detail = tap(notification);
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("m_id"));
        assertEquals("Langit Biru di Seoul", detail.getStringExtra("m_title"));
    }

    @Test
    public void aLaterPictureMessageWithoutAnImageShowsNoPicture() throws InterruptedException {
        // One service instance handles both messages in turn. The second names no image, and its
        // notification must not carry the first one's picture.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (Map<String, String> data : List.of(Map.of("tipe", "3", "message", "Satu", "image", baseUrl + "static/images/m101.png"),
                Map.of("tipe", "3", "message", "Dua"))) {
            Thread fcm = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
            fcm.start();
            fcm.join();
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Finds the second notification by its title "Dua" instead of by position in the posted
        // list.
        Notification second = posted.stream().filter(n -> "Dua".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertNull(second.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aTextMessageOpensTheApp() throws InterruptedException {
        Notification notification = deliver(Map.of("tipe", "1", "message", "Info",
                "description", "Server baru sudah tersedia", "open_id", "105"));
        // For a tipe "1" message the description becomes the notification text, and no picture is
        // attached.
        assertEquals("Server baru sudah tersedia", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // Although open_id is given, a text message's tap leads to MainActivity.
        assertEquals(MainActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    @Test
    public void intercomPushesAndNewTokensReachIntercom() throws InterruptedException {
        // A message with receiver "intercom_sdk" reaches IntercomPushClient, whose lastPush holds
        // its data. A notification titled "Ada Pesan Baru!" is still posted.
        Notification notification = deliver(Map.of("receiver", "intercom_sdk", "conversation_id", "c1"));
        assertEquals("c1", IntercomPushClient.lastPush.get("conversation_id"));
        assertEquals("Ada Pesan Baru!", notification.extras.getString(Notification.EXTRA_TITLE));

        // A token refresh hands FirebaseInstanceId's current token on to IntercomPushClient.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), IntercomPushClient.lastToken);
    }
}
