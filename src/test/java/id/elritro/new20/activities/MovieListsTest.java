/*
 * Robolectric tests that drive the main screen's tab lists, the category list and its detail page,
 * and the popular dramas page against a stub API server. setUp starts from a stored config and a
 * signed-in user, and each test then builds the activity it needs. The helpers find a tab's
 * RecyclerView, bind a row outside the layout to read its text, and wait for exact row counts.
 * They also scroll to the end to ask for the next page, tap rows, and read the Intent each tap
 * starts. The checks cover the ad row at position 0, paging that stops at the server's total, and
 * the error, retry and empty views.
 */
package id.elritro.new20.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apistub.ApiServer;

import app.fragments.CategoryFragment;
import app.fragments.FavoriteMoviesFragment;
import app.fragments.LatestMoviesFragment;
import app.fragments.PinFragment;
import app.fragments.PopularMoviesFragment;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lists of MainActivity's tabs, categories and popular dramas (J9-J14). */
@RunWith(RobolectricTestRunner.class)
public class MovieListsTest {
    /**
     * Stub server handle: its baseUrl builds the expected image URLs, and requests(name) gives the
     * hit count that the popular test checks.
     */
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        // Each test runs as this user (id "7") unless it calls updateUserSession again before
        // building its activity, as the empty-favourites test does.
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
    }

    private static RecyclerView list(View root) {
        // Every list screen here uses the recycler_view id, so this works on a fragment's view and
        // on an activity's decor view alike.
        return root.findViewById(R.id.recycler_view);
    }

    private static RecyclerView tab(MainActivity main, Class<? extends Fragment> type) {
        return list(tabView(main, type));
    }

    private static View tabView(MainActivity main, Class<? extends Fragment> type) {
        // The first fragment of the given type wins, and the search covers only fragments the
        // manager currently holds. When none matches, the AssertionError names the tab, so the
        // test fails with that name.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No tab " + type.getSimpleName());
    }

    /** The text a row shows in the view that its adapter binds, as the list itself would. */
    @SuppressWarnings("unchecked")
    private static String rowText(RecyclerView list, int position, int textId) {
        // The unchecked cast is needed because getAdapter returns a wildcard type. The holder is
        // created and bound here and never attached, so rows not yet laid out can be read too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    private static String title(RecyclerView list, int position) {
        return rowText(list, position, R.id.moviesTitle);
    }

    private static void waitForRows(RecyclerView list, int rows) {
        // The check is exact equality, so callers pass the row count with the ad row included. A
        // list that overshoots the count never satisfies the wait.
        TestHost.waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
    }

    /** Scrolls to the bottom as a user does, which asks for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // 100 000 px is far past the height of any list here, so the scroll reaches the last row.
        list.scrollBy(0, 100_000);
        // This condition holds from the start. The actual wait for new rows is left to the
        // caller's waitForRows.
        TestHost.waitFor("the scroll", () -> true);
    }

    private static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // test scrolls first and waits for the holder.
        list.scrollToPosition(position);
        TestHost.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        // The test clicks the row's card_view child rather than its itemView.
        TestHost.click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view));
    }

    private static Intent nextStarted() {
        // Takes the oldest started Intent not yet read, or null when there is none;
        // popularDramasListsSeriesByViews relies on that null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void latestTabPagesUpToTheTotalAndATapOpensTheDetail() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView latest = tab(main, LatestMoviesFragment.class);
        // An ad user's first row is the ad; five movies a page (the app's default) follow, newest
        // first.
        waitForRows(latest, 6);
        // Row 1 holds the newest movie, because row 0 is the ad.
        assertEquals("Langit Biru di Seoul", title(latest, 1));

        scrollToEnd(latest);
        // Pages grow by 5 rows each: 6, then 11, then 15 (the ad plus all 14 movies), so the last
        // page brings only 4.
        waitForRows(latest, 11);
        scrollToEnd(latest);
        waitForRows(latest, 15);
        assertEquals("Sahabat Lama", title(latest, 14));
        // All 14 shown: no page past count_total is asked for.
        scrollToEnd(latest);
        // A fixed wait, because the check is that nothing changes: the count stays 15 and the list
        // is not replaced by another view.
        TestHost.waitAWhile(1_500);
        assertEquals(15, latest.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, latest.getVisibility());

        // Tapping row 1 (the first movie, not the ad) opens the detail page, and each extra below
        // is passed as a string.
        tapRow(latest, 1);
        Intent detail = nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("m_id"));
        assertEquals("Langit Biru di Seoul", detail.getStringExtra("m_title"));
        assertEquals("2", detail.getStringExtra("m_tipe"));
        assertEquals("Drama, Romance", detail.getStringExtra("m_category"));
        assertEquals("15420", detail.getStringExtra("m_hits"));
        assertEquals(api.baseUrl() + "static/images/m101.png", detail.getStringExtra("m_image"));
        assertEquals("310", detail.getStringExtra("m_jumlah_favorit"));
    }

    @Test
    public void theAdRowCountsForNoMovieOfTheTotal() {
        // 13 of the 14 movies and the ad row fill the first page.
        MyApplication.loadMoreCount = 13;
        RecyclerView latest = tab(Robolectric.setupActivity(MainActivity.class), LatestMoviesFragment.class);
        // 1 ad plus 13 movies gives 14 rows. One more page adds just the 14th movie (15 rows), so
        // the ad is not counted against the total.
        waitForRows(latest, 14);
        scrollToEnd(latest);
        waitForRows(latest, 15);
        assertEquals("Sahabat Lama", title(latest, 14));
    }

    @Test
    public void popularRetriesFromTheStartThenPagesToTheServersTotal() {
        MyApplication.loadMoreCount = 3;
        View popular = tabView(Robolectric.setupActivity(MainActivity.class), PopularMoviesFragment.class);
        RecyclerView list = list(popular);
        // Page size 3 plus the ad gives 4 rows.
        waitForRows(list, 4);
        // The second page fails: the stored API URL names a place the server doesn't serve.
        TestHost.useApiUrl(api.baseUrl() + "gone/");
        MyApplication.loadMoreCount = 3;
        scrollToEnd(list);
        TestHost.waitFor("the error view", () -> popular.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        TestHost.useApiUrl(api.baseUrl());
        MyApplication.loadMoreCount = 3;
        TestHost.click(popular.findViewById(R.id.bt_retry));
        // The retry reloads from the first page: the list is back to 4 rows, not 4 plus a second
        // page.
        waitForRows(list, 4);

        // The 8 films, three a page, after the ad row; no page past them is asked for.
        scrollToEnd(list);
        // 4, then 7, then 9 rows: the ad plus all 8 films.
        waitForRows(list, 7);
        scrollToEnd(list);
        waitForRows(list, 9);
        scrollToEnd(list);
        TestHost.waitAWhile(1_500);
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Four hits: the first page, the retried first page and two later pages. The failed
        // request went to the gone/ path, and no page past the total was asked for.
        assertEquals(4, api.requests("m_film_populer.php"));
        // Positions 1 to 8 hold eight distinct titles, so the retry left no duplicate rows.
        assertEquals(8, IntStream.range(1, 9).mapToObj(n -> title(list, n)).distinct().count());
    }

    @Test
    public void popularPinnedAndFavouriteTabsEachShowTheirOwnMovies() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView popular = tab(main, PopularMoviesFragment.class);
        RecyclerView pinned = tab(main, PinFragment.class);
        RecyclerView favourites = tab(main, FavoriteMoviesFragment.class);
        // Popular uses the default 5 a page plus the ad (6 rows). Pinned and favourites have no ad
        // row, as their titles at position 0 show.
        waitForRows(popular, 6);
        waitForRows(pinned, 3);
        waitForRows(favourites, 2);

        // Films only, most seen first, after the ad row.
        assertEquals("Pulang ke Busan", title(popular, 1));
        assertEquals("Kapten Laut Timur", title(popular, 2));
        assertEquals("Langit Biru di Seoul", title(pinned, 0));
        // Sari's favourites, the latest she added first.
        assertEquals("Pulang ke Busan", title(favourites, 0));
        assertEquals("Cinta di Musim Gugur", title(favourites, 1));

        tapRow(favourites, 1);
        // Row 1 of favourites is the movie with id 105.
        assertEquals("105", nextStarted().getStringExtra("m_id"));
    }

    @Test
    public void aUserWithoutFavouritesSeesTheEmptyView() {
        MyApplication.updateUserSession("8", "Budi Santoso", "budi@mail.example", "", "male", "t", 1, "", "", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Index 4 depends on the order in which the manager holds the tabs' fragments; reordering
        // the tabs breaks this lookup.
        Fragment favourites = main.getSupportFragmentManager().getFragments().get(4);
        View failed = favourites.getView().findViewById(R.id.lyt_failed);
        TestHost.waitFor("the empty view", () -> failed.getVisibility() == View.VISIBLE);
        // With the empty view shown, the list itself is GONE.
        assertEquals(View.GONE, list(favourites.getView()).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndRetryLoadsTheList() {
        // The server answers no list: the stored API URL names a place it doesn't serve.
        TestHost.useApiUrl(api.baseUrl() + "gone/");
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // Index 0 is the latest tab's fragment.
        View latest = ((MainActivity) main).getSupportFragmentManager().getFragments().get(0).getView();
        View failed = latest.findViewById(R.id.lyt_failed);
        TestHost.waitFor("the error view", () -> failed.getVisibility() == View.VISIBLE);
        assertEquals("Opppsss!", ((TextView) latest.findViewById(R.id.error_title)).getText().toString());

        TestHost.useApiUrl(api.baseUrl());
        TestHost.click(latest.findViewById(R.id.bt_retry));
        // After the retry the list has the ad plus the 5 movies of the first page.
        waitForRows(list(latest), 6);
        assertEquals(View.VISIBLE, list(latest).getVisibility());
    }

    @Test
    public void aCategoryOpensItsMovies() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView categories = tab(main, CategoryFragment.class);
        // Twelve categories are served; row 1 is Romance.
        TestHost.waitFor("the categories", () -> categories.getAdapter().getItemCount() == 12);
        assertEquals("Romance", rowText(categories, 1, R.id.category_name));

        TestHost.waitFor("row 1", () -> categories.findViewHolderForAdapterPosition(1) != null);
        // Unlike tapRow, this clicks the category row's itemView itself.
        TestHost.click(categories.findViewHolderForAdapterPosition(1).itemView);
        Intent intent = nextStarted();
        assertEquals("Romance", intent.getStringExtra("category_name"));

        // The category page is built from the Intent the tap started, so it gets the same
        // category_name extra.
        Activity romance = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        RecyclerView movies = list(romance.getWindow().getDecorView());
        // The category page has no ad row: its 3 movies sit at positions 0 to 2.
        waitForRows(movies, 3);
        assertEquals("Langit Biru di Seoul", title(movies, 0));
        assertEquals("Hujan di Bulan Juni", title(movies, 2));
        tapRow(movies, 2);
        assertEquals("110", nextStarted().getStringExtra("m_id"));
    }

    @Test
    public void popularDramasListsSeriesByViews() {
        Activity dramas = Robolectric.setupActivity(DramaPopulerActivity.class);
        RecyclerView list = list(dramas.getWindow().getDecorView());
        waitForRows(list, 5);
        assertEquals("Cinta di Musim Gugur", title(list, 0));
        assertEquals("Jejak Sang Detektif", title(list, 4));
        // The dramas list has no ad row, with 5 series at positions 0 to 4, and opening it starts
        // no other activity.
        assertNull(nextStarted());
    }
}
