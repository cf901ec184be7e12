/*
 * Covers what follows a tap on the detail screen's play button. That tap offers a list of servers,
 * each server shows its quality dialog, and each quality opens a player or a browser. Helpers from
 * MovieDetailActivityTest open a detail screen, take the next started intent and find the shown
 * dialog that holds a given view id. The server helper taps play and picks a list entry, and the
 * quality helper waits for the dialog. The started intents are then built into
 * ActivityVideoPlayer, ActivityExoPlayer, gdrive_stream or ActivityAdsR to check the stream link,
 * title and cookies.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.click;
import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static id.elritro.new20.activities.MovieDetailActivityTest.nextStarted;
import static id.elritro.new20.activities.MovieDetailActivityTest.open;
import static id.elritro.new20.activities.MovieDetailActivityTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import apistub.ApiServer;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;
import id.elritro.new20.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tcking.github.com.giraffeplayer2.VideoView;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    /**
     * Prefix of the stream links that go to gdrive_stream; tests compare full links built from it.
     */
    private static final String CDN = "http://video.googleusercontent.example/media/";
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        MyApplication.setUserAge18Plus("0");
    }

    @After
    public void noRewards() {
        // These static flags decide whether a rewarded ad loads, so both are reset after each test
        // to keep a filled ad out of the next one.
        com.facebook.ads.RewardedVideoAd.testFill = false;
        com.google.android.gms.ads.reward.RewardedVideoAd.testFill = false;
    }

    /** Play, then server n of the choices; answers the choices offered. */
    private static List<String> server(MovieDetailActivity detail, int n) {
        click(detail.img_play);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> choices = new ArrayList<>();
        // The offered choices are collected before the click so the caller can compare the whole
        // list.
        for (int i = 0; i < list.getCount(); i++) {
            choices.add(list.getItemAtPosition(i).toString());
        }
        // Passes no view, only the position and an id equal to it, to pick the nth choice.
        list.performItemClick(null, n, n);
        return choices;
    }

    /** The quality button the server's answer shows. */
    private static View quality(int id) {
        // The dialog appears only after the server answers, so it is polled until some shown
        // dialog contains the id.
        waitFor("the quality dialog", () -> shownDialog(id) != null);
        return shownDialog(id).findViewById(id);
    }

    static MovieDetailActivity episode2() {
        MovieDetailActivity detail = open("101", "Langit Biru di Seoul", "Drama, Romance", "2");
        waitFor("the episode list", () -> detail.episodes.getCount() == 5);
        // Selecting position 2 without animation loads that episode; the play button shows once
        // its links are in.
        detail.episodes.setSelection(2, false);
        waitFor("episode 2", () -> detail.img_play.getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void liteServerPlaysTheRtmpLinkInTheVideoPlayer() {
        MovieDetailActivity detail = open("103", "Pulang ke Busan", "Action, Drama", "1");
        // A user who sees ads gets five choices for this movie, and position 0 is Lite.
        assertEquals(List.of("Play Server Lite", "Play Server Max", "Play In Browser", "Play Server Fast+", "Play Server Alternative"), server(detail, 0));
        View play480 = quality(R.id.btd_play_480);
        assertEquals("Play 480p (ND) 15 KB", ((android.widget.Button) play480).getText().toString());
        click(play480);

        Intent player = nextStarted();
        assertEquals(ActivityVideoPlayer.class.getName(), player.getComponent().getClassName());
        VideoView video = Robolectric.buildActivity(ActivityVideoPlayer.class, player).setup().get().findViewById(R.id.video_view);
        assertEquals(api.baseUrl().replace("http", "rtmp") + "live/vid103-480p", video.videoInfo.uri.toString());
        assertEquals("Pulang ke Busan.mp4", video.videoInfo.title);
        assertTrue(video.getPlayer().started);
    }

    @Test
    public void alternativeServerPlaysSdInExoPlayerHdFromDriveAndOpensTheDrivePage() {
        MovieDetailActivity detail = open("103", "Pulang ke Busan", "Action, Drama", "1");
        server(detail, 4);
        click(quality(R.id.btd_play_sd));
        Intent sd = nextStarted();
        ActivityExoPlayer exo = Robolectric.buildActivity(ActivityExoPlayer.class, sd).setup().get();
        // SD on the Alternative server plays the server's own media path in ExoPlayer, while HD
        // below hands the CDN link to gdrive_stream.
        assertEquals(api.baseUrl() + "media/vid103-360p", exo.player.getCurrentMediaItem().playbackProperties.uri.toString());
        waitFor("the stand-in's file played", () -> exo.spinner.getVisibility() == View.GONE);
        assertNull(latestAlert());

        server(detail, 4);
        click(quality(R.id.btd_play_hd));
        Intent hd = nextStarted();
        assertEquals(gdrive_stream.class.getName(), hd.getComponent().getClassName());
        assertEquals(CDN + "vid103-720p", hd.getStringExtra("streaming"));
        // Running the lifecycle through destroy checks that the progress checker is removed from
        // the handler, so it cannot keep firing after the screen is gone.
        gdrive_stream drive = Robolectric.buildActivity(gdrive_stream.class, hd).setup().pause().stop().destroy().get();
        assertFalse(drive.handler.hasCallbacks(drive.progressChecker));

        server(detail, 4);
        click(quality(R.id.btd_play_gd));
        // The GD button opens a view intent on the file page rather than starting a player.
        assertEquals("http://drive.google.example/file/d/gd103/view", nextStarted().getDataString());
    }

    @Test
    public void inBrowserOffersOnlyTheQualitiesTheMovieHas() {
        MovieDetailActivity detail = open("107", "Kapten Laut Timur", "Action, Adventure", "1");
        // This movie offers only two choices, so index 1 is Play In Browser; quality buttons for
        // links the movie lacks are hidden.
        assertEquals(List.of("Play Server Max", "Play In Browser"), server(detail, 1));
        assertEquals(View.GONE, quality(R.id.btd_play_360).getVisibility());
        click(quality(R.id.btd_play_720));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://drive.google.example/media/gd107-720p", browser.getDataString());
    }

    @Test
    public void adUserIsStoppedAtServerMaxUntilARewardOpensItForTheDay() {
        MovieDetailActivity detail = open("103", "Pulang ke Busan", "Action, Drama", "1");
        server(detail, 1);
        click(quality(R.id.btd_play_360));
        // Server Max first shows a reward gate for a user who sees ads; with no ad fill, accepting
        // it ends in the reward error and starts nothing.
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        click(gate.getButton(Dialog.BUTTON_POSITIVE));
        waitFor("the ad's failure", () -> latestAlert() != null);
        assertTrue(latestAlert().endsWith(MyApplication.msgRewardError));
        assertNull(nextStarted());

        // With the rewarded ad now filled, the same path goes on to the in-app play choice.
        com.facebook.ads.RewardedVideoAd.testFill = true;
        MovieDetailActivity filled = open("103", "Pulang ke Busan", "Action, Drama", "1");
        server(filled, 1);
        click(quality(R.id.btd_play_360));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        waitFor("the play choices after the reward", () -> shownDialog(R.id.lyt_inapp) != null);
        click(shownDialog(R.id.lyt_inapp).findViewById(R.id.lyt_inapp));
        Intent player = nextStarted();
        assertEquals(ActivityExoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(api.baseUrl() + "media/vid103-360p", player.getStringExtra("streaming"));

        shownDialog(R.id.lyt_inapp).dismiss();
        // A second quality on Server Max goes straight to the play choice without the gate,
        // showing the reward still holds.
        server(filled, 1);
        click(quality(R.id.btd_play_720));
        assertTrue(shownDialog(R.id.lyt_inapp) != null);
    }

    @Test
    public void premiumUserPlaysMaxAndFastPlusWithoutAds() {
        // Premium on both sides: the server's record for user 7 and the local session with type 2
        // and an expiry.
        api.setUserType("7", "2");
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 2, "2027-12-31", "", false);
        MovieDetailActivity detail = episode2();
        // A premium user gets no Lite entry, so index 0 is Server Max and index 2 is Fast+.
        assertEquals(List.of("Play Server Max", "Play In Browser", "Play Server Fast+", "Play Server Alternative"), server(detail, 0));
        click(quality(R.id.btd_play_480));
        click(shownDialog(R.id.lyt_inapp).findViewById(R.id.lyt_inapp));
        assertEquals(api.baseUrl() + "media/vid101-e2-480p", nextStarted().getStringExtra("streaming"));

        shownDialog(R.id.lyt_inapp).dismiss();
        server(detail, 2);
        click(quality(R.id.btd_play_720));
        Intent player = nextStarted();
        assertEquals(gdrive_stream.class.getName(), player.getComponent().getClassName());
        assertEquals(CDN + "vid101-e2-720p", player.getStringExtra("streaming"));
        // Fast+ also passes a cookie string for the stream in the cookies extra.
        assertEquals("stream_key=vid101-e2", player.getStringExtra("cookies"));
    }

    /** As a caller passing openVideoPlayer's last argument true would: a Drive link behind a rewarded ad. */
    private static void openWithRewardAd() {
        // The final true routes the link through ActivityAdsR before any stream opens.
        AppUtils.openVideoPlayer(RuntimeEnvironment.getApplication(), CDN + "vid103-480p", "Pulang ke Busan.mp4", "stream_key=vid103", true);
        Intent ads = nextStarted();
        assertEquals(ActivityAdsR.class.getName(), ads.getComponent().getClassName());
        Robolectric.buildActivity(ActivityAdsR.class, ads).setup();
    }

    @Test
    public void rewardScreenShowsTheFailedLoadOrOpensTheDriveStream() {
        MyApplication.setRewardProvider("fb");
        // The unfilled path runs twice, once per network label. Each round must end with the
        // reward error, no progress dialog still showing and nothing started.
        for (String network : new String[]{"fb", "admob"}) {
            openWithRewardAd();
            waitFor("the failed load on " + network, () -> latestAlert() != null);
            assertEquals(MyApplication.msgRewardError, latestAlert());
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            assertNull(nextStarted());
            // Clearing the recorded dialogs keeps the next round from seeing this round's dialogs.
            ShadowDialog.reset();
        }

        com.facebook.ads.RewardedVideoAd.testFill = true;
        openWithRewardAd();
        // peek leaves the intent in place, so nextStarted can still read it after the wait.
        waitFor("the stream", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent stream = nextStarted();
        assertEquals(gdrive_stream.class.getName(), stream.getComponent().getClassName());
        assertEquals(CDN + "vid103-480p", stream.getStringExtra("streaming"));
        assertEquals("stream_key=vid103", stream.getStringExtra("cookies"));
    }
}
