/*
 * Exercises the recent-watch history screen against rows written straight into the local database
 * before each test, with a signed-in session and the test host's stored API config. Each test
 * opens RecentActivity and waits for its RecyclerView to hold the expected number of rows. It then
 * forces a fixed 480x800 measure and layout so view holders exist and titles can be read by
 * adapter position. Taps, search intents and dialog buttons drive the screen. Results are checked
 * through started intents, the search-suggestions provider, the database count and the failure
 * layout.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.latestAlert;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;
import id.elritro.new20.models.Recent;
import id.elritro.new20.util.DatabaseHelper;
import id.elritro.new20.utils.SearchRecentHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecentActivityTest {
    /**
     * Opened on the application context so the test reads and writes the same database the
     * activity lists; setUp fills it and the clear-all test reads its count afterward.
     */
    private DatabaseHelper db;
    /**
     * Base of the image URLs stored with each row, built from the server address the test host
     * returns.
     */
    private String images;

    @Before
    public void setUp() {
        images = TestHost.signedOutWithStoredConfig().baseUrl() + "static/images/";
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        // The rows MovieDetailActivity saves when a movie opens.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The two rows carry different timestamps and the second one is later, so a newest-first
        // list puts it at position 0.
        db.insertRecent(new Recent("112", "Kota Hantu", images + "kota.png", "0", "2026.12.01.20.00.00"));
        db.insertRecent(new Recent("101", "Langit Biru di Seoul", images + "langit.png", "3", "2026.12.02.20.00.00"));
    }

    private static RecyclerView shownList(RecentActivity recent) {
        RecyclerView list = recent.findViewById(R.id.recycler_view);
        // RecyclerView creates view holders only during layout, so without an exact measure and
        // layout findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Reads the title text of the row at the given adapter position; the list must already be laid
     * out by shownList, or the holder lookup returns null.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.moviesTitle)).getText().toString();
    }

    private static RecentActivity openWithRows(int rows) {
        RecentActivity recent = Robolectric.setupActivity(RecentActivity.class);
        // The adapter fills asynchronously, so the activity is handed back only once the count
        // matches the number of rows the test seeded.
        waitFor("the history rows", () -> shownList(recent).getAdapter().getItemCount() == rows);
        return recent;
    }

    @Test
    public void savedRowsShowNewestFirstAndATapOpensTheServersMovie() {
        RecentActivity recent = openWithRows(2);
        assertEquals("2 movies", recent.getSupportActionBar().getSubtitle().toString());
        RecyclerView list = shownList(recent);
        assertEquals("Langit Biru di Seoul", title(list, 0));
        assertEquals("Kota Hantu", title(list, 1));

        TestHost.click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view));
        Intent[] detail = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because a captured
        // local must be effectively final and getNextStartedActivity removes the intent it
        // returns.
        waitFor("the detail", () -> (detail[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MovieDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("112", detail[0].getStringExtra("m_id"));
        // The category is not part of the stored row, so this value must come from the server's
        // answer for movie 112.
        assertEquals("Horror, Thriller", detail[0].getStringExtra("m_category"));
    }

    @Test
    public void theSearchViewFiltersByTitleAndKeepsTheQueryAsASuggestion() {
        ActivityController<RecentActivity> controller = Robolectric.buildActivity(RecentActivity.class).setup();
        RecentActivity recent = controller.get();
        waitFor("the history rows", () -> shownList(recent).getAdapter().getItemCount() == 2);

        // newIntent delivers a search to the running activity; "hantu" matches only one of the two
        // seeded titles, leaving one row.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "hantu"));
        waitFor("the filtered rows", () -> shownList(recent).getAdapter().getItemCount() == 1);
        assertEquals("Kota Hantu", title(shownList(recent), 0));
        Uri suggestions = Uri.parse("content://" + SearchRecentHistory.AUTHORITY + "/suggestions");
        waitFor("the saved suggestion", () -> {
            // Queries the suggestions provider under the SearchRecentHistory authority;
            // try-with-resources closes the cursor on every poll.
            try (Cursor saved = recent.getContentResolver().query(suggestions, new String[]{"query"}, null, null, null)) {
                return saved != null && saved.moveToFirst() && saved.getString(0).equals("hantu");
            }
        });

        // A query matching neither title should replace the list with the lyt_failed view and its
        // no-data text.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "busan"));
        waitFor("the no-match view", () -> recent.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada data!", ((TextView) recent.findViewById(R.id.error_title)).getText().toString());
    }

    @Test
    public void aSearchThatStartsTheScreenShowsItsMatches() {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "hantu");
        // Here the search intent is the launch intent, so the filter applies on the first load
        // rather than through newIntent.
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class, search).setup().get();
        waitFor("the filtered rows", () -> shownList(recent).getAdapter().getItemCount() == 1);
        assertEquals("Kota Hantu", title(shownList(recent), 0));
    }

    @Test
    public void clearAllAsksThenEmptiesTheHistory() {
        RecentActivity recent = openWithRows(2);
        TestHost.click(recent.findViewById(R.id.fab_clear_history));
        // The history is emptied only after the positive button of the confirmation dialog is
        // pressed.
        TestHost.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(0, db.getRecentCount());
        assertEquals("Sukses menghapus semua riwayat tontonan kamu.", latestAlert());
        assertEquals("No History!", ((TextView) recent.findViewById(R.id.error_title)).getText().toString());
        assertEquals(View.VISIBLE, recent.findViewById(R.id.lyt_failed).getVisibility());
    }

    @Test
    public void aMovieTheServerDoesNotKnowShowsTheAlert() {
        // Replaces the seeded rows with a single id the server has no movie for, so the tap must
        // end in an alert instead of the detail screen.
        db.clear_data();
        db.insertRecent(new Recent("999", "Film Terhapus", images + "hapus.png", "0", "2026.12.03.20.00.00"));
        RecentActivity recent = openWithRows(1);
        TestHost.click(shownList(recent).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view));

        waitFor("the alert", () -> latestAlert() != null);
        assertEquals("Ada kesalahan saat mendapatkan data movie, silahkan coba kembali, atau hubungi kami", latestAlert());
        // No activity may be started when the server lookup fails.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
