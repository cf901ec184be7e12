/*
 * Robolectric tests for the OST page and the MediaPlayerService that plays its tracks. setUp
 * prepares media playback for the stub server and hosts the service instance that the tests poll
 * with is_playing. open() builds the page from the extras of an OST card, and row() forces a
 * layout so that a row's views can be clicked. Playback is driven through row taps, the play
 * button, the player bar button and the posted notification's actions. The tests also cover a
 * phone call, audio focus loss, a recreated page, an unreadable track, a restart with no intent,
 * premium-only downloads and a track list that fails to load.
 */
package id.elritro.new20.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apistub.ApiServer;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;
import id.elritro.new20.utils.AudioPlaylistStore;
import id.elritro.new20.utils.MediaPlayerService;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The OST page: its tracks, played through MediaPlayerService and its notification (J27). */
@RunWith(RobolectricTestRunner.class)
public class OstDetailActivityTest {
    private Application app;
    private ApiServer api;
    /**
     * The service hosted in setUp. The tests read is_playing from it and take its mediaPlayer
     * field by reflection.
     */
    private MediaPlayerService service;
    /**
     * Kept so that tests can recreate the page or run it through pause, stop and destroy.
     */
    private ActivityController<OstDetailActivity> page;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        app = RuntimeEnvironment.getApplication();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        TestHost.playsMedia(api);
        service = TestHost.hostService(MediaPlayerService.class);
    }

    /** Opens the page with the extras MovieDetailActivity's OST card sends, and waits for its list. */
    private RecyclerView open(String ostId) {
        Intent intent = new Intent(app, OstDetailActivity.class)
                .putExtra("ost_id", ostId)
                .putExtra("ost_title", "OST Langit Biru di Seoul")
                .putExtra("ost_image", api.baseUrl() + "static/images/ost301.png")
                .putExtra("ost_category", "Drama, Romance")
                .putExtra("ost_hits", "2300");
        // setup() runs the page through create, start and resume before its list is read.
        page = Robolectric.buildActivity(OstDetailActivity.class, intent).setup();
        OstDetailActivity ost = page.get();
        // The spinner goes GONE when the load ends, whether it succeeds or fails; open("399")
        // relies on that for the failing list.
        TestHost.waitFor("the track list", () -> ost.findViewById(R.id.pb_load_music).getVisibility() == View.GONE);
        return ost.findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int n, int part) {
        // Measures 720 px wide and at most 1280 px tall, then lays out, so the RecyclerView
        // creates holders for its rows. Without the layout findViewHolderForAdapterPosition would
        // find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(n).itemView.findViewById(part);
    }

    private Notification playerNotification() {
        // The last posted notification is taken as the current player notification. The get fails
        // if none has been posted.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.get(posted.size() - 1);
    }

    private String playing() {
        return playerNotification().extras.getString(Notification.EXTRA_TITLE);
    }

    /** Taps button n of the player's notification (0 previous, 1 play/pause, 2 next). */
    private void tapNotification(int n) throws Exception {
        // send() fires the action's PendingIntent, and runServices lets the service handle it
        // before the test checks anything.
        playerNotification().actions[n].actionIntent.send();
        TestHost.runServices();
    }

    @Test
    public void aTappedTrackPlaysPausesAndGoesOnFromTheNotification() throws Exception {
        RecyclerView list = open("301");
        // The stub serves 3 tracks for OST 301; row 1 is the second track.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Menunggumu", ((TextView) row(list, 1, R.id.music_title)).getText().toString());

        TestHost.click(row(list, 1, R.id.music_title));
        TestHost.runServices();
        // Playback starts asynchronously after the service handles the tap, hence the wait.
        TestHost.waitFor("the track to play", service::is_playing);
        assertEquals("Menunggumu", playing());
        assertEquals("OST Langit Biru di Seoul", playerNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's channel must be registered with the NotificationManager.
        assertNotNull(notifications.getNotificationChannel(playerNotification().getChannelId()));

        View fab = list.getRootView().findViewById(R.id.btn_play);
        // The play button toggles the service: the first tap pauses the track, the second resumes
        // it.
        TestHost.click(fab);
        assertFalse(service.is_playing());
        TestHost.click(fab);
        assertTrue(service.is_playing());
        // The player bar's button works the service as the play button does.
        View audio = list.getRootView().findViewById(R.id.buttonAudio);
        TestHost.click(audio);
        assertFalse(service.is_playing());
        TestHost.click(audio);
        assertTrue(service.is_playing());

        // Paused first, so only the next button moves the player on.
        tapNotification(1);
        TestHost.waitFor("the pause", () -> !service.is_playing());
        // The current player is taken before next, so the check below can show it was released
        // (state END) when the track changed.
        MediaPlayer first = ReflectionHelpers.getField(service, "mediaPlayer");
        tapNotification(2);
        TestHost.waitFor("the next track", () -> "Seoul di Malam Hari".equals(playing()) && service.is_playing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // The stored playlist index moves from 1 to 2 on next.
        assertEquals(2, new AudioPlaylistStore(app).loadAudioIndex());
        tapNotification(0);
        TestHost.waitFor("the previous track", () -> "Menunggumu".equals(playing()) && service.is_playing());

        TestHost.click(row(list, 0, R.id.music_title));
        // Tapping row 0 switches straight to that track while another one plays.
        TestHost.waitFor("the tapped track", () -> "Langit Biru".equals(playing()) && service.is_playing());

        page.pause().stop().destroy();
        TestHost.runServices();
        // Once the page is destroyed and pending service work has run, no notification remains.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** Taps row n's track and waits for the service to play it. */
    private void play(RecyclerView list, int n) {
        TestHost.click(row(list, n, R.id.music_title));
        TestHost.runServices();
        TestHost.waitFor("the track to play", service::is_playing);
    }

    @Test
    public void aPauseOutlastsACallAndAnotherAppTakingTheAudioLeavesTheControlsWorking() throws Exception {
        play(open("301"), 1);
        tapNotification(1);
        TestHost.waitFor("the pause", () -> !service.is_playing());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A ring followed by idle must not resume a track the user paused.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(service.is_playing());

        tapNotification(1);
        TestHost.waitFor("the track again", service::is_playing);
        // The focus callbacks are called directly. After all three losses, the play/pause and next
        // actions must still bring up and play the following track.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        tapNotification(1);
        tapNotification(2);
        TestHost.waitFor("the next track", () -> "Seoul di Malam Hari".equals(playing()) && service.is_playing());
    }

    @Test
    public void aRecreatedPageKeepsTheMusicAndControlsIt() {
        play(open("301"), 1);
        page.recreate();
        // The recreated page binds to the running service, and the music keeps playing across the
        // recreate.
        TestHost.runServices();
        assertTrue(service.is_playing());
        // The new page's playerService field is read by reflection; taps made before it is set
        // could not reach the service.
        TestHost.waitFor("the binding", () -> ReflectionHelpers.getField(page.get(), "playerService") != null);
        // The new page shows its play icon, so its first tap plays and its second pauses.
        View fab = page.get().findViewById(R.id.btn_play);
        TestHost.click(fab);
        TestHost.click(fab);
        assertFalse(service.is_playing());
    }

    @Test
    public void aTrackThatCannotBeReadStopsTheService() {
        // A device's MediaPlayer refuses a call its state does not allow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Row 1's track URL (the same one the download test checks) fails with an IOException when
        // set as a data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(api.baseUrl() + "static/ost/2.wav"), new IOException("unreadable"));
        TestHost.click(row(open("301"), 1, R.id.music_title));
        TestHost.runServices();
        // isStoppedBySelf shows that the service called stopSelf after the failure.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aRestartWithoutAnIntentOrAPlaylistStopsTheService() {
        // Removes the stored playlist, so a restart has nothing to resume.
        new AudioPlaylistStore(app).clearCachedAudioPlaylist();
        ServiceController<MediaPlayerService> restarted = Robolectric.buildService(MediaPlayerService.class).create();
        // A null intent with START_FLAG_RETRY is what a restart after the process was killed
        // passes. START_NOT_STICKY keeps the system from restarting the service again.
        assertEquals(Service.START_NOT_STICKY, restarted.get().onStartCommand(null, Service.START_FLAG_RETRY, 1));
        assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
        // Android then destroys it.
        restarted.destroy();
    }

    /** Downloads row n's track from its menu; returns the toast it shows. */
    private String download(RecyclerView list, int n) {
        // The row's more button opens a popup, and item 0 of its ListView is the download entry.
        TestHost.click(row(list, n, R.id.btnMusicMore));
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void onlyAPremiumUserDownloadsATrack() {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The setUp session (the 1 argument, with empty date and type) gets the premium-only
        // message and no download request.
        assertTrue(download(open("301"), 1).startsWith("Maaf!... hanya user premium"));
        assertEquals(0, shadowOf(downloads).getRequestCount());

        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 2, "2030-01-01", "Premium", true);
        // With the premium fields set and the last argument true, the toast says the premium
        // account has expired, and still nothing is queued.
        assertTrue(download(open("301"), 1).startsWith("Maaf!... Akun premium kamu sudah habis"));
        assertEquals(0, shadowOf(downloads).getRequestCount());

        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 2, "2030-01-01", "Premium", false);
        // With that argument false the download is queued. The file name comes from the track
        // title with .mp3, though the source URL ends in .wav.
        assertEquals("Downloading File : Menunggumu.mp3 ... file saved in Internal storage folder Music", download(open("301"), 1));
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(api.baseUrl() + "static/ost/2.wav", shadowOf(request).getUri().toString());
        // The request saves to Music/Menunggumu.mp3.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Music/Menunggumu.mp3"));
    }

    @Test
    public void aTrackListThatFailsToLoadLeavesNothingToPlay() {
        RecyclerView list = open("399");
        // OST 399 gets no track list: the list stays empty and a toast reports it.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry!, we can't load music list"));

        // With no tracks, the play button shows an alert and no player notification is posted.
        TestHost.click(list.getRootView().findViewById(R.id.btn_play));
        TestHost.runServices();
        assertEquals("Sorry!... We can't load Music! please check your internet connection", TestHost.latestAlert());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
