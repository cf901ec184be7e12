/*
 * Robolectric tests of the TV channel screen. Each test resets to a signed-out state with stored
 * config, sets a session with type 1, opens ChannelActivity, and waits for its five-row list. It
 * then taps rows and reads the activity the app starts. InterstitialAd.testFill decides whether
 * the interstitial fills; because it is static, tearDown puts it back to false so a later test
 * does not inherit a filled ad. The second test reads the per-day counter the screen keeps in the
 * "ads_tv" preferences under today's date.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubePlayerView;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    /**
     * The Robolectric application, used to read the queue of started activities and the screen's
     * preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        // The reset runs before the session update, so the session set on the next line is the one
        // every test starts with.
        TestHost.signedOutWithStoredConfig();
        app = RuntimeEnvironment.getApplication();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
    }

    @After
    public void tearDown() {
        // testFill is a static flag that outlives the test, so it is cleared here to make ads fail
        // again by default.
        InterstitialAd.testFill = false;
    }

    /** The channel list once it shows, laid out as on a phone. */
    private static RecyclerView channels(ChannelActivity tv) {
        // findViewById is repeated on each poll because the adapter can be attached after the
        // activity is set up. The wait ends only when the adapter holds exactly five rows.
        waitFor("the channels", () -> {
            RecyclerView list = tv.findViewById(R.id.recycler_view);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 5;
        });
        RecyclerView list = tv.findViewById(R.id.recycler_view);
        // The explicit measure and layout at 480x800 creates the view holders, so
        // findViewHolderForAdapterPosition returns rows instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Whatever dialog the screen showed last must no longer be showing once the list is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /**
     * Each call takes one intent off the application's queue; the result is null if the tap
     * started nothing.
     */
    private Intent tap(RecyclerView list, int row) {
        TestHost.click(list.findViewHolderForAdapterPosition(row).itemView);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anAdUsersListShowsWhenTheAdFailsAndATapOpensTheChannel() {
        RecyclerView list = channels(Robolectric.setupActivity(ChannelActivity.class));
        assertEquals("Arirang TV", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.channel_name)).getText().toString());

        // Row 1 goes to YoutubeActivity with the watch URL as the "url" extra. Building that
        // activity from the same intent feeds the URL to the player.
        Intent youtube = tap(list, 1);
        assertEquals(YoutubeActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=arirangTV01", youtube.getStringExtra("url"));
        YouTubePlayerView.Player player = ((YouTubePlayerView) Robolectric.buildActivity(YoutubeActivity.class, youtube)
                .setup().get().findViewById(R.id.youtube_player)).player;
        waitFor("the channel loaded", () -> "arirangTV01".equals(player.videoId));
        assertTrue(player.fullscreen);

        // Row 0 takes a different path: a plain ACTION_VIEW intent whose data is the channel's
        // link, with no YoutubeActivity.
        Intent sbs = tap(list, 0);
        assertEquals(Intent.ACTION_VIEW, sbs.getAction());
        assertEquals("https://tv.sbs.example/live", sbs.getDataString());
    }

    @Test
    public void aShownInterstitialSetsTheListUpWhenClosedAndTodayThenTakesTheNativePath() {
        // With a filled interstitial, the first visit records the ad for today.
        InterstitialAd.testFill = true;
        channels(Robolectric.setupActivity(ChannelActivity.class));
        // The key is today's date as yyyy/MM/dd; the default "0" means no entry, so "1" shows
        // exactly one visit was counted.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals("1", app.getSharedPreferences("ads_tv", Context.MODE_PRIVATE).getString(today, "0"));

        // Today's second visit loads a native ad, which the stand-in never fills.
        channels(Robolectric.setupActivity(ChannelActivity.class));
    }
}
