/*
 * Turns incoming Firebase pushes into system notifications. Intercom pushes go to the Intercom SDK
 * and also raise a fixed text notice. Any other message with a data payload is read for action,
 * tipe, open_id, image, message and description, with defaults for absent keys. A tipe of "3",
 * which is also the default, leads to a big-picture notification with an image fetched during the
 * call, and any other tipe leads to a big-text one. Both display paths share one channel, open
 * OpenNotification on tap, and read the click action that onMessageReceived leaves in the
 * clickAction field.
 */
package id.elritro.new20.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.ColorRes;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.activities.OpenNotification;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final IntercomPushClient intercomClient = new IntercomPushClient();
    /**
     * Image of the latest data message, replaced on every one. It is null when the payload has no
     * image key or the download fails.
     */
    Bitmap notificationImage;
    /**
     * Set by onMessageReceived before either show method reads it. Intercom pushes leave it
     * untouched, so their notice carries the value from the last data message this instance
     * handled, or null if there was none.
     */
    private String clickAction;

    /**
     * Shows title and body as an expandable big-text notification. Tapping it opens
     * OpenNotification with open_id "0" and the current clickAction.
     */
    private void showTextNotification(String title, String body) {
        MyApplication.ignoreMessage("Menampilkan notifikasi dengan tipe 1 hanya text");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Seconds since the epoch, folded into int range, serve as both notification id and
        // PendingIntent request code; for example, getTime() of 5,000,999 ms gives 5000. Two
        // notifications posted within the same second get the same id, so the later one replaces
        // the earlier.
        int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        // Same id as in showImageNotification, so both kinds land in one channel and share its
        // user settings.
        String channelId = "drakorid_notif_default";


        Intent intent = new Intent(MyFirebaseMessagingService.this, OpenNotification.class);
        // If OpenNotification is already in the task, the activities above it are closed rather
        // than a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("open_id", "0");
        intent.putExtra("action", clickAction);
        // A distinct request code per notification stops one PendingIntent's extras from being
        // swapped for another's. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);


        // Lets the full body show when the notification is expanded, instead of one truncated
        // line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .bigText(body);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setColor(getColorCompat(this, R.color.colorPrimaryDark))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        // Channels exist only from Android 8.0 (API 26). Creating a channel whose id already
        // exists changes only its name and description, so edits to lights, vibration or
        // importance here do not reach devices that already have the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Channel Default Elritro.id";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "My Notifications", importance);
            channel.setDescription(description);
            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Pattern reads: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Posting with an id that is still on screen updates that notification in place.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Called by Firebase for each incoming message. The Intercom branch and the data branch
     * exclude each other, and the notification-payload check below runs only for non-Intercom
     * messages.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        // Check if the FCM message is from Intercom
        if (intercomClient.isIntercomPush(data)) {
            // Pass the remote message to the Intercom SDK
            intercomClient.handlePush(getApplication(), data);
            MyApplication.ignoreMessage("Ada pesan dari intercom " +data.toString());
            // A fixed title and body are shown whatever the Intercom payload contains.
            showTextNotification("Ada Pesan Baru!", "Admin sudah membalas pesan kamu, Silahkan buka aplikasi, cek di menu live chat");
        } else {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                String openId,image, messageText, description, tipe;

                MyApplication.ignoreMessage("Ada Notifikasi " + remoteMessage.getData().toString());
                // An absent action becomes "0", which OpenNotification then receives as the action
                // extra.
                if(remoteMessage.getData().containsKey("action")){
                    clickAction = remoteMessage.getData().get("action");
                }
                else{
                    clickAction = "0";
                }

                // An absent tipe defaults to "3", which selects the image layout.
                if(remoteMessage.getData().containsKey("tipe")) {
                    tipe = remoteMessage.getData().get("tipe");
                }
                else{
                    tipe = "3";
                }


                if(remoteMessage.getData().containsKey("open_id")) {
                    openId = remoteMessage.getData().get("open_id");
                }
                else{
                    openId = "0";
                }

                // A null image skips the download below.
                if(remoteMessage.getData().containsKey("image")) {
                    image = remoteMessage.getData().get("image");
                }
                else{
                    image = null;
                }

                // These keys get no defaults: Map.get returns null for a missing key, giving a
                // notification with a null title or text.
                messageText = remoteMessage.getData().get("message");
                description = remoteMessage.getData().get("description");

                // The download blocks this call until the image arrives or fails. Firebase calls
                // onMessageReceived off the main thread, so network access is allowed here.
                notificationImage = image != null ? downloadBitmap(image) : null;
                MyApplication.ignoreMessage("Tipe Notifikasi " +tipe);

                // Only the exact string "3" picks the image layout, even when no image was loaded.
                // For example, data {tipe: "1", message: "Hi"} calls showTextNotification("Hi",
                // null) with action "0". Data {message: "Hi"} defaults tipe to "3" and calls
                // showImageNotification with a null bitmap and open_id "0".
                if (tipe.equals("3")) {
                    showImageNotification(messageText, description, notificationImage, openId);
                } else {
                    showTextNotification(messageText, description);
                }
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                // Notification payloads are only logged; nothing is displayed for them here.
                Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification());
            }
        }
    }

    /**
     * Builds and posts the notification the same way as showTextNotification. The difference is
     * that the tap intent carries the payload's openId and the expanded view shows the given
     * bitmap.
     */
    private void showImageNotification(String title, String body, Bitmap image, String openId) {
        MyApplication.ignoreMessage("Menampilkan notifikasi dengan tipe 3 ada gambar");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "drakorid_notif_default";
        // Same id scheme as the text path, so a text and an image notification in the same second
        // also replace each other.
        int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        Intent intent = new Intent(MyFirebaseMessagingService.this, OpenNotification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("open_id", openId);
        intent.putExtra("action", clickAction);
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(image))
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setColor(getColorCompat(this, R.color.colorPrimaryDark))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        // Same channel setup as in showTextNotification; keep the two in step, since both write
        // the same channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Channel Default Elritro.id";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "My Notifications", importance);
            channel.setDescription(description);
            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Fetches the link over HTTP(S) and decodes the response body into a Bitmap. Every failure
     * returns null, whether a malformed URL, a non-HTTP scheme failing the HttpURLConnection cast,
     * an I/O error, or data that BitmapFactory cannot decode.
     */
    public Bitmap downloadBitmap(String link) {
        try {
            URL url = new URL(link);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Resolves a colour resource with Context.getColor from Android 6.0 (API 23) onward. On older
     * versions it uses Resources.getColor, which ignores the theme.
     */
    public static int getColorCompat(Context context, @ColorRes int color) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return context.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }

}
