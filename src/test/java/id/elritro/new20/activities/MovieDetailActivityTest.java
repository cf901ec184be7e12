/*
 * Robolectric tests of MovieDetailActivity. open goes through AppUtils.openMovieDetail with a
 * Movies row, builds the activity from the intent that call started, and waits until general
 * progress hides or the error message shows. open, nextStarted and shownDialog are
 * package-visible; DownloadTest calls open and nextStarted. The tests follow taps from the detail
 * to the artist, OST, comment, download, trailer and synopsis screens. They check that the
 * favourite and notification toggles survive a reopen, plus the 18+ gate, the invites each user
 * type gets, and how an unknown movie and a failing server are handled.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.click;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apistub.ApiServer;

import com.google.android.youtube.player.YouTubePlayerView;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;
import id.elritro.new20.models.Movies;
import id.elritro.new20.util.DatabaseHelper;
import id.elritro.new20.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {
    private Application app;
    /**
     * Gives the base URL and counts the requests made to a path.
     */
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        app = RuntimeEnvironment.getApplication();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        // The age flag starts at "0", unconfirmed, so the adult test meets the gate; that test
        // sets "1" later to pass it.
        MyApplication.setUserAge18Plus("0");
    }

    /** The detail as a list tap opens it: AppUtils.openMovieDetail with the row's movie. */
    static MovieDetailActivity open(String id, String title, String category, String tipe) {
        // tipe decides the layout: as the tests show, "1" gives a film with play and no episodes,
        // and "2" gives a series with an episode list.
        AppUtils.openMovieDetail(RuntimeEnvironment.getApplication(), new Movies(id, "", title, "m" + id + ".png", "2026", category, "", tipe, "0", "", "10"));
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, nextStarted()).setup().get();
        // Either outcome ends the wait, so the error tests also get their activity back.
        waitFor("the movie detail", () -> detail.progress_general.getVisibility() == View.GONE
                || detail.error_msg.getVisibility() == View.VISIBLE);
        return detail;
    }

    static Intent nextStarted() {
        // The intent is taken off the application's queue, so a second call returns the next one,
        // or null if none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tapRow(RecyclerView list, int n) {
        // The row may not be laid out yet, so the test waits for its holder before clicking.
        waitFor("row " + n, () -> list.findViewHolderForAdapterPosition(n) != null);
        click(list.findViewHolderForAdapterPosition(n).itemView);
    }

    static Dialog shownDialog(int viewId) {
        // getShownDialogs also keeps dismissed dialogs. Only those still showing that contain
        // viewId count, and the first match in list order is returned, or null if none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void detailShowsTheMovieSavesItToHistoryAndOpensItsParts() {
        MovieDetailActivity detail = open("101", "Langit Biru di Seoul", "Drama, Romance", "2");
        assertEquals("Langit Biru di Seoul", detail.l_movies_title.getText().toString());
        // The synopsis is loaded into the web view as HTML, so the test checks the data passed to
        // loadDataWithBaseURL.
        assertTrue(shadowOf(detail.l_movie_content).getLastLoadDataWithBaseURL().data.contains("Sebuah kisah"));
        assertEquals("Lihat 2 Komentar....", detail.btn_show_komentar.getText().toString());
        // Opening a series saves it to history with last episode "0" before any episode is picked.
        assertEquals("0", new DatabaseHelper(app).get_last_episode("101"));
        // Artists, the OST card and the own ad load separately; the wait ends only when all three
        // are in place.
        waitFor("artists, OST card and own ad", () -> detail.rm_recycleViewArtist.getAdapter().getItemCount() == 3
                && detail.cv_ost.getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.own_ad_unit).getVisibility() == View.VISIBLE);
        assertEquals("Elritro Premium", ((TextView) detail.findViewById(R.id.own_ad_title)).getText().toString());

        tapRow(detail.rm_recycleViewArtist, 1);
        Intent artist = nextStarted();
        assertEquals(ArtistDetailNew.class.getName(), artist.getComponent().getClassName());
        assertEquals("202", artist.getStringExtra("a_id"));
        assertEquals("Park Jun", artist.getStringExtra("a_name"));

        // The OST download passes the OST's id as the ost_id extra.
        click(detail.findViewById(R.id.bt_download_ost));
        assertEquals("301", nextStarted().getStringExtra("ost_id"));
        click(detail.btn_show_komentar);
        Intent comments = nextStarted();
        assertEquals(LihatKomentarActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("2", comments.getStringExtra("jumlah_komentar"));

        // The random list fills with 14 movies, and tapping one opens another detail screen.
        waitFor("random movies", () -> detail.rm_recycleViewRandom.getAdapter().getItemCount() == 14);
        tapRow(detail.rm_recycleViewRandom, 0);
        assertEquals(MovieDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void filmShowsPlayAndDownloadWithoutEpisodes() {
        MovieDetailActivity detail = open("103", "Pulang ke Busan", "Action, Drama", "1");
        // A film shows its play button at once, hides the episode list and the notification row,
        // and shows a fixed greeting.
        assertEquals(View.VISIBLE, detail.img_play.getVisibility());
        assertEquals(View.GONE, detail.episodes.getVisibility());
        assertEquals(View.GONE, detail.rl_notif.getVisibility());
        assertEquals("Selamat Menonton :)", detail.info_episode.getText().toString());

        click(detail.bt_download_biasa);
        Intent download = nextStarted();
        assertEquals(DAbiasa.class.getName(), download.getComponent().getClassName());
        // For a film, url_main is "vid" + id and the file name is the title + ".mp4".
        assertEquals("vid103", download.getStringExtra("url_main"));
        assertEquals("Pulang ke Busan.mp4", download.getStringExtra("file_name"));
    }

    @Test
    public void pickedEpisodeShowsItsPlayAndDownloadAndGoesToHistory() {
        MovieDetailActivity detail = open("101", "Langit Biru di Seoul", "Drama, Romance", "2");
        // The series lists five entries, and play stays hidden until an episode is picked.
        waitFor("the episode list", () -> detail.episodes.getCount() == 5);
        assertEquals(View.GONE, detail.img_play.getVisibility());

        // Position 2 maps to episode 2: the download label, the history entry and the extras below
        // all say 2.
        detail.episodes.setSelection(2, false);
        waitFor("episode 2", () -> detail.img_play.getVisibility() == View.VISIBLE);
        assertEquals("Download Episode 2 (Nonton Offline)", detail.bt_download_biasa.getText().toString());
        assertEquals("2", new DatabaseHelper(app).get_last_episode("101"));

        click(detail.bt_download_biasa);
        Intent download = nextStarted();
        // url_main for an episode is the movie's "vid101" + "-e2", and the file name adds "
        // Episode 2".
        assertEquals("vid101-e2", download.getStringExtra("url_main"));
        assertEquals("2", download.getStringExtra("ep"));
        assertEquals("Langit Biru di Seoul Episode 2.mp4", download.getStringExtra("file_name"));
    }

    @Test
    public void favouriteGoesOnAndOffAndIsKeptByTheServer() {
        MovieDetailActivity detail = open("101", "Langit Biru di Seoul", "Drama, Romance", "2");
        waitFor("the favourite button", () -> detail.img_fav.isShown());
        // getCreatedFromResId tells which drawable resource the icon was made from: the outline
        // icon means not a favourite.
        assertEquals(R.drawable.ic_favorite_outline_white, shadowOf(detail.img_fav.getDrawable()).getCreatedFromResId());

        click(detail.img_fav);
        waitFor("added", () -> shadowOf(detail.img_fav.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_white);
        // A fresh activity reads the state back from the server, so the filled icon proves the
        // server kept the favourite.
        MovieDetailActivity again = open("101", "Langit Biru di Seoul", "Drama, Romance", "2");
        waitFor("the favourite kept", () -> again.img_fav.isShown()
                && shadowOf(again.img_fav.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_white);

        click(again.img_fav);
        waitFor("removed", () -> shadowOf(again.img_fav.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_outline_white);
    }

    @Test
    public void newEpisodeNotificationTurnsOn() {
        MovieDetailActivity detail = open("101", "Langit Biru di Seoul", "Drama, Romance", "2");
        waitFor("the notification button", () -> detail.buttonNotif.getVisibility() == View.VISIBLE);

        click(detail.buttonNotif);
        waitFor("turned on", () -> detail.buttonUnNotif.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.buttonNotif.getVisibility());
        MovieDetailActivity again = open("101", "Langit Biru di Seoul", "Drama, Romance", "2");
        // Likewise, a reopened detail shows the notification as still on.
        waitFor("kept on", () -> again.buttonUnNotif.getVisibility() == View.VISIBLE);
    }

    @Test
    public void trailerAndSynopsisOpenTheirScreens() {
        MovieDetailActivity detail = open("103", "Pulang ke Busan", "Action, Drama", "1");
        click(detail.bt_tonton);
        Intent trailer = nextStarted();
        assertEquals(YoutubeActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=trailer0103", trailer.getStringExtra("url"));
        YouTubePlayerView.Player player = ((YouTubePlayerView) Robolectric.buildActivity(YoutubeActivity.class, trailer)
                .setup().get().findViewById(R.id.youtube_player)).player;
        // The player gets the trailer URL's v parameter, "trailer0103", and plays fullscreen.
        waitFor("the trailer loaded", () -> "trailer0103".equals(player.videoId));
        assertTrue(player.fullscreen);

        click(detail.findViewById(R.id.bt_show_sinpsis));
        // The synopsis page gets the movie id and premium=no for this type 1 session.
        assertEquals(MyApplication.getApiUrl() + "static/sinopsis.php?id=103&premium=no", nextStarted().getDataString());
    }

    @Test
    public void adultMovieSendsAnUnconfirmedUserToVerifyAgeAndLetsAConfirmedOneIn() {
        // A category containing "18+" raises the gate alert. Its positive button opens VerifyAge
        // and finishes the detail.
        MovieDetailActivity detail = open("106", "Malam Terakhir", "18+, Drama", "1");
        androidx.appcompat.app.AlertDialog gate = (androidx.appcompat.app.AlertDialog) shownDialog(android.R.id.message);
        assertEquals("Warning 18+", ((TextView) gate.findViewById(R.id.alertTitle)).getText().toString());
        click(gate.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(VerifyAge.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(detail.isFinishing());

        MyApplication.setUserAge18Plus("1");
        // Clearing the recorded dialogs keeps the earlier gate from being found in the check
        // below.
        ShadowDialog.reset();
        MovieDetailActivity confirmed = open("106", "Malam Terakhir", "18+, Drama", "1");
        assertNull(shownDialog(android.R.id.message));
        assertEquals(View.VISIBLE, confirmed.img_play.getVisibility());
    }

    @Test
    public void adUserGetsTrialAndPremiumInvitesAndPremiumUserNone() {
        // The view counter is stored at MyApplication.viewAdInterval before opening, and both
        // sessions below open with that value.
        app.getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE).edit()
                .putInt("jumlah_view_movies", MyApplication.viewAdInterval).commit();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 3, "", "", false);
        // With session type 3, the own-ad block stays hidden and no dialog is shown.
        MovieDetailActivity premium = open("103", "Pulang ke Busan", "Action, Drama", "1");
        waitFor("the random movies", () -> premium.pb_random.getVisibility() == View.GONE);
        assertEquals(View.GONE, premium.findViewById(R.id.my_own_ads).getVisibility());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        open("103", "Pulang ke Busan", "Action, Drama", "1");
        // With type 1 the trial invite appears, and its button opens a URL ending in
        // "/static/trial.php".
        waitFor("the trial invite", () -> shownDialog(R.id.bt_trial) != null);
        click(shownDialog(R.id.bt_trial).findViewById(R.id.bt_trial));
        assertTrue(nextStarted().getDataString().endsWith("/static/trial.php"));
        // A platform AlertDialog, not the androidx one, is still showing with button1; its
        // positive button opens ActivityPremium.
        android.app.AlertDialog nag = (android.app.AlertDialog) shownDialog(android.R.id.button1);
        click(nag.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(ActivityPremium.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unknownMovieShowsItsErrorAfterTheRetries() {
        MovieDetailActivity detail = open("999", "Hilang", "Drama", "2");
        // Id 999 makes the description request fail with code #D101, while the artist list shows
        // its retry and the OST card and episodes stay hidden.
        assertEquals("Oppps error get description #D101", detail.txt_error_msg.getText().toString());
        waitFor("the artist list's failure", () -> detail.retry_artist.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.cv_ost.getVisibility());
        assertEquals(View.GONE, detail.episodes.getVisibility());
    }

    @Test
    public void aFailingServerIsTriedTwiceMoreThenLeft() {
        // Pointing the API at a missing path makes every request fail.
        TestHost.useApiUrl(api.baseUrl() + "nowhere/");
        MovieDetailActivity detail = open("101", "Langit Biru di Seoul", "Drama, Romance", "2");
        // The 1.5 second pause gives time for any further attempt. The count of 3 is the first
        // request plus two retries and no more, after which the error message stays visible.
        TestHost.waitAWhile(1_500);
        assertEquals(3, api.requests("nowhere/m_detail.php"));
        assertEquals(View.VISIBLE, detail.error_msg.getVisibility());
    }
}
