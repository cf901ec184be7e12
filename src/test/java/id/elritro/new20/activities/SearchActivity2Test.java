/*
 * Tests the search screen, which sends typed queries to the server, keeps them as recent searches
 * in shared preferences and lists the results. For a user who sees ads, row 0 holds an ad slot.
 * Queries enter through the EditText's search editor action, and the filter dialog's spinners
 * change the sort order and the field searched. Results are read from row 1 after forcing a
 * layout. Further tests cover retry after an empty answer, a second query replacing one still in
 * progress, and a blank query.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivity2Test {
    /**
     * Created fresh in setUp after the session is set, so every test starts from an empty result
     * list.
     */
    private SearchActivity2 search;

    @Before
    public void setUp() {
        TestHost.signedOutWithStoredConfig();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
        search = Robolectric.setupActivity(SearchActivity2.class);
    }

    private void submit(String query) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(query);
        // Fires the editor action the keyboard's search key sends, which is what starts a request
        // here.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The title in row 1 (row 0 is the ad slot for a user who sees ads) once the answer shows. */
    private String firstResult() {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // More than one item is required because position 0 is the ad slot even before any result
        // arrives.
        waitFor("the results", () -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.moviesTitle)).getText().toString();
    }

    private void filter(int spinner, int choice) {
        TestHost.click(search.findViewById(R.id.fab_filter_search));
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(spinner)).setSelection(choice);
        // Idling the main looper lets the spinner's selection listener run before the save button
        // reads the choice.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_simpan_fs));
    }

    @Test
    public void aQueryShowsTheServersMatchesIsSavedAndOpensTheDetail() {
        submit("hantu");
        assertEquals("Kota Hantu", firstResult());
        // The recent-search list is stored as a JSON array string under this key; one search gives
        // a one-element array.
        assertEquals("[\"hantu\"]", RuntimeEnvironment.getApplication().getSharedPreferences("PREF_RECENT_SEARCH_ELRITRO", Context.MODE_PRIVATE)
                .getString("_SEARCH_HISTORY_KEY_ELRITRO", ""));

        RecyclerView list = search.findViewById(R.id.recyclerView);
        TestHost.click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("112", detail.getStringExtra("m_id"));

        // A second instance loads the saved history, so its suggestion list holds exactly the one
        // stored query.
        SearchActivity2 again = Robolectric.setupActivity(SearchActivity2.class);
        RecyclerView suggestions = again.findViewById(R.id.recyclerSuggestion);
        assertEquals(1, suggestions.getAdapter().getItemCount());
    }

    @Test
    public void theFilterSendsOrderAndTitleOnlyAndNoMatchShowsTheEmptyView() {
        submit("drama");
        assertEquals("Langit Biru di Seoul", firstResult());

        // Choice 1 of the order spinner changes the sort order, so a different movie comes first
        // for the same query.
        filter(R.id.spinner_tipe_urutan, 1);
        assertEquals("Pulang ke Busan", firstResult());

        // Choice 1 of the search-type spinner limits matching to titles, and no title contains
        // "drama", so the empty view must show.
        filter(R.id.spinner_tipe_pencarian, 1);
        waitFor("the empty view", () -> search.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada data!", ((TextView) search.findViewById(R.id.error_title)).getText().toString());
    }

    @Test
    public void retryAfterNoMatchAsksTheFirstPageAgainIntoAnEmptyList() {
        submit("qwertyzz");
        View failed = search.findViewById(R.id.lyt_failed);
        waitFor("the empty view", () -> failed.getVisibility() == View.VISIBLE);
        TestHost.click(search.findViewById(R.id.bt_retry));
        // Retry hides the failure view at once, before the repeated first-page request answers.
        assertEquals(View.GONE, failed.getVisibility());
        waitFor("the empty view again", () -> failed.getVisibility() == View.VISIBLE);
        // Only the ad slot of a user who sees ads, once.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aNewQueryDropsTheSearchStillUnderWay() {
        submit("hantu");
        submit("busan");
        assertEquals("Pulang ke Busan", firstResult());
        // Gives the replaced "hantu" request time to answer; a count of 2 (ad slot plus one match)
        // shows its rows were never appended.
        TestHost.waitAWhile(2_500);
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aBlankQueryOnlyToasts() {
        submit("   ");
        assertEquals("Please fill search input", ShadowToast.getTextOfLatestToast());
        // A blank query is not stored, so the history key stays unset and reads back as the
        // default.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("PREF_RECENT_SEARCH_ELRITRO", Context.MODE_PRIVATE)
                .getString("_SEARCH_HISTORY_KEY_ELRITRO", ""));
    }
}
