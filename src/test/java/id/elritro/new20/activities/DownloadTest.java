/*
 * Robolectric tests of the download screens DAbiasa and DAFast against the ApiServer that
 * TestHost.signedOutWithStoredConfig returns. A screen is reached either through
 * MovieDetailActivityTest's open and nextStarted helpers or from a hand-built intent. Each test
 * waits for a link panel to become visible, taps a link, and then checks either the newest
 * DownloadManager request through ShadowDownloadManager or the data of the next started activity.
 * Rewarded ads follow the static RewardedVideoAd.testFill flag, which noRewards clears after every
 * test.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.click;
import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static id.elritro.new20.activities.MovieDetailActivityTest.nextStarted;
import static id.elritro.new20.activities.MovieDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import apistub.ApiServer;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Used to build expected URLs from baseUrl and to set a user's type on the server side.
     */
    private ApiServer api;
    private Application app;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        app = RuntimeEnvironment.getApplication();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
    }

    @After
    public void noRewards() {
        com.google.android.gms.ads.reward.RewardedVideoAd.testFill = false;
    }

    /** DAbiasa for a film, with the extras MovieDetailActivity sends. */
    private DAbiasa download(String id, String title) {
        // The extras match what the detail screen sends for a film: download("103", t) gives
        // url_main "vid103", file_name t + ".mp4", aid "103", ep "0" and an empty link_alternatif.
        Intent intent = new Intent(app, DAbiasa.class).putExtra("file_name", title + ".mp4").putExtra("url_main", "vid" + id)
                .putExtra("aid", id).putExtra("ep", "0").putExtra("link_alternatif", "");
        return Robolectric.buildActivity(DAbiasa.class, intent).setup().get();
    }

    private DAbiasa linksShown(DAbiasa download) {
        // A visible ly_main means the links have loaded; waitFor polls until it is.
        waitFor("the links", () -> download.ly_main.getVisibility() == View.VISIBLE);
        return download;
    }

    private ShadowDownloadManager.ShadowRequest lastDownload() {
        // The newest request is at index count - 1; with three enqueued, that is getRequest(2).
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        return shadowOf(manager.getRequest(manager.getRequestCount() - 1));
    }

    /** A tap on the watch-ad button; the alert the ad's end shows, or null after a reward without one. */
    private static String watchAd(DownloadLinksActivity screen) {
        // Resetting first means latestAlert can only return the alert raised by this ad, and
        // returns null when the reward shows none.
        ShadowDialog.reset();
        click(screen.findViewById(R.id.bt_tonton_iklan));
        // The progress dialog closes whether the ad fails or rewards, so its closing marks the end
        // in both cases.
        waitFor("the ad's end", () -> !screen.progressDialog.isShowing());
        return latestAlert();
    }

    @Test
    public void episodeLinksDownloadWithTheirCookieOrOpenInTheBrowser() {
        click(StreamTest.episode2().bt_download_biasa);
        // The intent the episode's download button started is handed to a new DAbiasa.
        DAbiasa download = linksShown(Robolectric.buildActivity(DAbiasa.class, nextStarted()).setup().get());
        // The button label combines the quality, a tag and the file size that the server reports.
        assertEquals("Download 480p (ND) 15 KB", download.btd_dirrect_480.getText().toString());

        click(download.btd_dirrect_480);
        ShadowDownloadManager.ShadowRequest request = lastDownload();
        // The URL is baseUrl + "media/" + url_main + "-480p", here url_main "vid101-e2" giving
        // "media/vid101-e2-480p". The Cookie header carries stream_key equal to url_main.
        assertEquals(api.baseUrl() + "media/vid101-e2-480p", request.getUri().toString());
        assertEquals(List.of(Pair.create("Cookie", "stream_key=vid101-e2")), request.getRequestHeaders());
        // Title and destination file name are file_name with the quality and a space put in front.
        assertEquals("480p Langit Biru di Seoul Episode 2.mp4", request.getTitle().toString());
        assertTrue(request.getDestination().toString().endsWith("/480p Langit Biru di Seoul Episode 2.mp4"));

        // Browser and alternative buttons enqueue nothing; they start a view intent instead. The
        // alternative page gets url_main as its id parameter.
        click(download.btd_browser_720);
        assertEquals(api.baseUrl() + "media/vid101-e2-720p", nextStarted().getDataString());
        click(download.findViewById(R.id.btd_alternatif));
        assertEquals(api.baseUrl() + "static/alternatif.php?id=vid101-e2", nextStarted().getDataString());
    }

    @Test
    public void adUserPastTheDailyLimitWaitsForARewardToClearIt() {
        // Splash keeps info.php's down_limit_basic: 3 in the stand-in's settings.
        app.getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE).edit().putInt("down_limit_basic", 3).commit();
        // Called after the commit so the limit of 3 is already stored when the screens below open.
        MyApplication.refreshRemoteConfig();
        // Three different films plus a repeat of 103. The repeat still shows its links, so it is
        // not counted again, and the fourth different film, 107, is the first one to be blocked.
        linksShown(download("103", "Pulang ke Busan"));
        linksShown(download("104", "Rumah di Ujung Jalan"));
        linksShown(download("105", "Cinta di Musim Gugur"));
        linksShown(download("103", "Pulang ke Busan"));

        DAbiasa limited = download("107", "Kapten Laut Timur");
        // When blocked, only the limit panel shows: the progress bar and the links stay hidden.
        assertEquals(View.VISIBLE, limited.ly_download_dibatasi.getVisibility());
        assertEquals(View.GONE, limited.pb_main.getVisibility());
        assertEquals(View.GONE, limited.ly_main.getVisibility());
        // With testFill false the reward fails, the screen shows msgRewardError, and the limit
        // panel stays.
        assertEquals(MyApplication.msgRewardError, watchAd(limited));
        assertEquals(View.VISIBLE, limited.ly_download_dibatasi.getVisibility());

        com.google.android.gms.ads.reward.RewardedVideoAd.testFill = true;
        // A filled reward clears the limit. Its alert appears, the links load, and the 360p button
        // stays hidden for this user.
        assertEquals("Reward berhasil!!!, selamat akun kamu kini sudah bisa mendownload kembali", watchAd(limited));
        assertEquals(View.GONE, linksShown(limited).btd_dirrect_360.getVisibility());
        click(limited.findViewById(R.id.bt_upgrade));
        assertEquals(ActivityPremium.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fastPlusShowsItsDriveLinksAfterTodaysReward() {
        // Film 107 with type "1" is opened from the detail screen, and its fast download button
        // starts DAFast.
        click(open("107", "Kapten Laut Timur", "Action, Adventure", "1").bt_download_fast);
        Intent intent = nextStarted();
        DAFast fast = Robolectric.buildActivity(DAFast.class, intent).setup().get();
        // Links stay hidden behind the ad panel until a reward arrives.
        assertEquals(View.VISIBLE, fast.rl_tonton_iklan.getVisibility());
        assertEquals(View.GONE, fast.rl_download_dirrect.getVisibility());
        assertEquals(MyApplication.msgRewardError, watchAd(fast));

        com.google.android.gms.ads.reward.RewardedVideoAd.testFill = true;
        // The returned alert is not checked here; only the links appearing afterwards matters.
        watchAd(fast);
        waitFor("the links", () -> fast.rl_download_dirrect.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fast.btd_dirrect_360.getVisibility());
        click(fast.btd_dirrect_720);
        // Fast links point at a host other than api.baseUrl, still with stream_key set to url_main
        // ("vid107").
        assertEquals("http://video.googleusercontent.example/media/vid107-720p", lastDownload().getUri().toString());
        assertEquals(List.of(Pair.create("Cookie", "stream_key=vid107")), lastDownload().getRequestHeaders());

        // The reward counts for the rest of the day. A new DAFast from the same intent skips the
        // ad panel and shows the links even with fills turned off.
        com.google.android.gms.ads.reward.RewardedVideoAd.testFill = false;
        DAFast again = Robolectric.buildActivity(DAFast.class, intent).setup().get();
        assertEquals(View.GONE, again.rl_tonton_iklan.getVisibility());
        waitFor("today's links", () -> again.rl_download_dirrect.getVisibility() == View.VISIBLE);
    }

    @Test
    public void premiumUserGetsFastPlusLinksWithoutAnAd() {
        // The server and the local session both get type 2 so that they agree. The intent carries
        // only file_name and url_main.
        api.setUserType("7", "2");
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 2, "2027-12-31", "", false);
        Intent intent = new Intent(app, DAFast.class).putExtra("file_name", "Pulang ke Busan.mp4").putExtra("url_main", "vid103");
        DAFast fast = Robolectric.buildActivity(DAFast.class, intent).setup().get();
        // For this user both the ad panel and the info panel stay hidden.
        assertEquals(View.GONE, fast.rl_tonton_iklan.getVisibility());
        assertEquals(View.GONE, fast.rl_download_info.getVisibility());
        waitFor("the links", () -> fast.rl_download_dirrect.getVisibility() == View.VISIBLE);
    }

    @Test
    public void unknownVideoShowsTheServersErrorWithARetry() {
        // Id 999 is unknown to the server, which answers with an error alert that offers a retry.
        download("999", "Hilang");
        waitFor("the error", () -> latestAlert() != null);
        assertEquals("Video tidak ditemukan, apakah kamu ingin mencoba lagi??", latestAlert());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        click(error.getButton(DialogInterface.BUTTON_POSITIVE));
        // Comparing by identity with the first dialog ensures the alert comes from a new dialog
        // opened by the retry, not the old one.
        waitFor("the retry's error", () -> ShadowDialog.getLatestDialog() != error && latestAlert() != null);
    }
}
