/*
 * Tests the account settings screen against the stub server: profile and password changes, photo
 * upload from the gallery or the camera, clearing search history and switching notifications off.
 * setUp stores a signed-in session before building the activity, so its fields start filled from
 * MyApplication. answered taps a button and waits for an alert because results arrive
 * asynchronously, and the dialog is dismissed before the next save in the same test. Native
 * graphics mode lets the photo test draw the shown image and read real pixels.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;
import id.elritro.new20.utils.SearchRecentHistory;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitySettingTest {
    /**
     * Built fresh for each test in setUp.
     */
    private ActivitySetting setting;

    @Before
    public void setUp() {
        TestHost.signedOutWithStoredConfig();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        setting = Robolectric.setupActivity(ActivitySetting.class);
    }

    /**
     * Waits for any alert; the caller reads its text afterwards.
     */
    private void answered(int button) {
        TestHost.click(setting.findViewById(button));
        waitFor("the server's answer", () -> latestAlert() != null);
    }

    @Test
    public void profileAndPasswordAreSavedThroughTheServer() {
        assertEquals("Sari Wulandari", setting.txt_name.getText().toString());
        setting.txt_name.setText("Sari W.");
        setting.txt_email.setText("sari.w@mail.example");
        answered(R.id.btn_save1);
        assertTrue(latestAlert().startsWith("Sukses mengubah profil"));
        assertEquals("Sari W.", MyApplication.userName);
        assertEquals("sari.w@mail.example", MyApplication.userEmail);
        // Closed before the password save so that the next answer is the one read.
        ShadowDialog.getLatestDialog().dismiss();

        setting.txt_old_pass.setText("rahasia123");
        setting.txt_new_pass.setText("baru456");
        answered(R.id.btn_save2);
        assertEquals("Sukses mengubah password akun kamu!", latestAlert());
        // A successful password change stores a new 32-character token in the session.
        assertEquals(32, MyApplication.userToken.length());
        ShadowDialog.getLatestDialog().dismiss();

        // The old password is no longer the account's.
        answered(R.id.btn_save2);
        assertEquals("Password lama kamu salah", latestAlert());
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        // An empty name is refused before sending and shown as a field error.
        setting.txt_name.setText("");
        TestHost.click(setting.findViewById(R.id.btn_save1));
        assertEquals("Please Fill out this field", setting.txt_name.getError().toString());

        setting.txt_new_pass.setText("");
        TestHost.click(setting.findViewById(R.id.btn_save2));
        assertEquals("Please Fill out this field", setting.txt_new_pass.getError().toString());
        // No alert means neither button reached the server, and the stored name is unchanged.
        assertNull(latestAlert());
        assertEquals("Sari Wulandari", MyApplication.userName);
    }

    @Test
    public void galleryPhotoIsUploadedServedAndShownRound() throws Exception {
        // The photo button opens a chooser; item 1 starts the gallery and item 0 the camera, each
        // started for a result.
        TestHost.click(setting.findViewById(R.id.btn_foto));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(setting).getNextStartedActivityForResult().intent;
        // Returns a picture Uri as if chosen in the gallery, which starts the upload.
        shadowOf(setting).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(TestHost.picture()));
        waitFor("the upload's answer", () -> latestAlert() != null);
        assertTrue(latestAlert().startsWith("SUKSES!"));

        // userImage now holds a URL served by the stub, and its content must decode as an image.
        try (InputStream served = new URL(MyApplication.userImage).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(served));
        }
        // A new screen loads the photo from that URL into l_image.
        ActivitySetting reopened = Robolectric.setupActivity(ActivitySetting.class);
        waitFor("the photo", () -> reopened.l_image.getDrawable() != null);
        Drawable photo = reopened.l_image.getDrawable();
        // Drawing into an ARGB bitmap lets the test read the pixels actually shown.
        Bitmap shown = Bitmap.createBitmap(photo.getIntrinsicWidth(), photo.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        photo.setBounds(0, 0, shown.getWidth(), shown.getHeight());
        photo.draw(new Canvas(shown));
        // Shifting by 24 keeps the alpha byte: the corner is transparent while the centre is
        // opaque, as a round crop leaves them.
        assertEquals(0, shown.getPixel(0, 0) >>> 24);
        assertNotEquals(0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) >>> 24);
    }

    @Test
    public void cameraPhotoWithoutAnOutputFileIsUploaded() {
        TestHost.click(setting.findViewById(R.id.btn_foto));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
        // The camera result carries only a bitmap in the "data" extra, with no output Uri.
        shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", TestHost.photo()));
        waitFor("the upload's answer", () -> latestAlert() != null);
        assertTrue(latestAlert().startsWith("SUKSES!"));
    }

    @Test
    public void clearsSearchHistoryAndSwitchesNotificationsOff() {
        Context app = RuntimeEnvironment.getApplication();
        // Content Uri of the app's recent-suggestions provider, read through count.
        Uri suggestions = Uri.parse("content://" + SearchRecentHistory.AUTHORITY + "/suggestions");
        new SearchRecentSuggestions(app, SearchRecentHistory.AUTHORITY, 1).saveRecentQuery("seoul", null);
        // The suggestion is saved off the calling thread, so the test waits for its row to appear.
        waitFor("the saved query", () -> count(app, suggestions) == 1);
        // Seeds the second store of search history, a preference string, so the test can see that
        // the clear button empties both.
        app.getSharedPreferences("PREF_RECENT_SEARCH_ELRITRO", 0).edit().putString("_SEARCH_HISTORY_KEY_ELRITRO", "seoul").commit();

        TestHost.click(setting.findViewById(R.id.btn_clear_search));
        assertEquals(0, count(app, suggestions));
        // The history is set to an empty string rather than removed, since a removed key would
        // return the null default.
        assertEquals("", app.getSharedPreferences("PREF_RECENT_SEARCH_ELRITRO", 0).getString("_SEARCH_HISTORY_KEY_ELRITRO", null));

        // Notifications start switched on, subscribed to this topic.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("update_all_category"));
        TestHost.click(setting.sw_notif_all);
        // The switch both writes false to notification_on and drops the topic subscription.
        assertFalse(app.getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", 0).getBoolean("notification_on", true));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("update_all_category"));
    }

    /**
     * Counts the rows the provider returns for the Uri; try-with-resources closes the cursor.
     */
    private static int count(Context context, Uri uri) {
        try (Cursor rows = context.getContentResolver().query(uri, null, null, null, null)) {
            return rows.getCount();
        }
    }
}
