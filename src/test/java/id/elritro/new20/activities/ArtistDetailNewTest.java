/*
 * Exercises the artist screen's three pager tabs against the stub server: profile counts with
 * follow and unfollow, a paged movie list, and ratings with a posting dialog. open builds the
 * activity from an intent carrying the id, name, image and cover extras, and tab moves the pager
 * and waits for a fragment of the given type, returning its view. row creates and binds a holder
 * straight from the adapter, so rows can be read whether or not the RecyclerView has laid them
 * out. Follows and ratings are kept by the stub, so reopening the screen shows the changed counts.
 */
package id.elritro.new20.activities;

import static id.elritro.new20.TestHost.click;
import static id.elritro.new20.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import apistub.ApiServer;

import app.adapter.FbAdMovieAdapter;
import app.fragments.ArtistInfoFragment;
import app.fragments.ArtistMoviesFragment;
import app.fragments.ArtistRatingFragment;

import id.elritro.new20.R;
import id.elritro.new20.TestHost;

import java.time.Duration;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An artist's profile, movies and ratings tabs (J26), opened with the extras MovieDetailActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class ArtistDetailNewTest {
    /**
     * Its base URL builds the image extras and its request counter checks the retries.
     */
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestHost.signedOutWithStoredConfig();
        MyApplication.updateUserSession("7", "Sari Wulandari", "sari@mail.example", "", "female", "t", 1, "", "", false);
    }

    private ArtistDetailNew open(String id, String name) {
        // The extras are the ones the screen reads on start; the image and cover point at static
        // files on the stub.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistDetailNew.class).putExtra("a_id", id)
                .putExtra("a_name", name).putExtra("a_image", api.baseUrl() + "static/images/a.png")
                .putExtra("a_cover", api.baseUrl() + "static/images/c.png");
        return Robolectric.buildActivity(ArtistDetailNew.class, intent).setup().get();
    }

    /** The view of the tab that holds a fragment of that type, once the pager shows that tab. */
    private static View tab(ArtistDetailNew artist, int position, Class<? extends Fragment> type) {
        ((ViewPager) artist.findViewById(R.id.viewpager_profile1)).setCurrentItem(position);
        // The tab's fragment may not yet be attached when setCurrentItem returns, so the fragment
        // manager is polled.
        waitFor("tab " + position, () -> artist.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        // Takes the first match; each tab here uses a different fragment type.
        return artist.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row n as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int n) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder bound at n, separate from any on screen; listeners set while binding still
        // fire on it, which the movie tap relies on.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(n));
        adapter.bindViewHolder(holder, n);
        return holder.itemView;
    }

    /** The profile once its counts and follow button show. */
    private View profile(String id, String name, int button) {
        View profile = tab(open(id, name), 0, ArtistInfoFragment.class);
        // "-" is the placeholder until the counts load; the wait also requires the expected
        // button, so the wrong follow state times out.
        waitFor("the profile", () -> !text(profile, R.id.txt_jumlah_follower).equals("-")
                && profile.findViewById(button).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static RecyclerView ratings(ArtistDetailNew artist) {
        View rating = tab(artist, 2, ArtistRatingFragment.class);
        RecyclerView list = rating.findViewById(R.id.recycler_view);
        // Either rows or the failure layout ends the wait, which also covers artists with no
        // ratings.
        waitFor("the ratings", () -> list.getAdapter().getItemCount() > 0 || rating.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void profileShowsTheCountsAndFollowThenUnfollowMovesTheFollowers() {
        // Artist 201 starts with 1200 followers, and the session user is not following.
        View profile = profile("201", "Kim Ara", R.id.buttonFollow);
        assertEquals("Kim Ara", text(profile, R.id.artistName));
        assertEquals("3", text(profile, R.id.txt_jumlah_movies));
        assertEquals("1200", text(profile, R.id.txt_jumlah_follower));
        assertEquals("2", text(profile, R.id.txt_jumlah_rating));
        assertEquals("4.5", text(profile, R.id.txt_show_rating));

        click(profile.findViewById(R.id.buttonFollow));
        waitFor("unfollow", () -> profile.findViewById(R.id.buttonUnfollow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.buttonFollow).getVisibility());
        // A reopened screen reads the count from the server: following raised 1200 to 1201.
        View followed = profile("201", "Kim Ara", R.id.buttonUnfollow);
        assertEquals("1201", text(followed, R.id.txt_jumlah_follower));

        click(followed.findViewById(R.id.buttonUnfollow));
        waitFor("follow", () -> followed.findViewById(R.id.buttonFollow).getVisibility() == View.VISIBLE);
        // Unfollowing brings a new screen back to 1200.
        assertEquals("1200", text(profile("201", "Kim Ara", R.id.buttonFollow), R.id.txt_jumlah_follower));
    }

    @Test
    public void aFailingServerIsTriedTwiceMoreThenLeft() {
        // Pointing the client at a path the stub does not serve makes the detail request fail.
        TestHost.useApiUrl(api.baseUrl() + "nowhere/");
        tab(open("201", "Kim Ara"), 0, ArtistInfoFragment.class);
        // The wait leaves time for the retries; three requests are the first try plus two retries,
        // with none after.
        TestHost.waitAWhile(1_500);
        assertEquals(3, api.requests("nowhere/artist_detail.php"));
    }

    @Test
    public void moviesTabPagesTheArtistsMoviesAndATapOpensOne() {
        // With a page size of 2 and three movies for artist 201, the first page shows 2 rows and
        // the second page adds the third.
        MyApplication.loadMoreCount = 2;
        ArtistDetailNew artist = open("201", "Kim Ara");
        RecyclerView list = tab(artist, 1, ArtistMoviesFragment.class).findViewById(R.id.recycler_view);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Langit Biru di Seoul", text(row(list, 0), R.id.moviesTitle));
        // Scrolling far past the end triggers the next page.
        list.scrollBy(0, 100_000);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 3);

        // The third row came with the second page; tapping it opens MovieDetailActivity with its
        // title in m_title.
        click(row(list, 2).findViewById(R.id.card_view));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(text(row(list, 2), R.id.moviesTitle), detail.getStringExtra("m_title"));
    }

    @Test
    public void aRefreshDropsTheNextPageStillWaiting() {
        MyApplication.loadMoreCount = 2;
        View movies = tab(open("201", "Kim Ara"), 1, ArtistMoviesFragment.class);
        RecyclerView list = movies.findViewById(R.id.recycler_view);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 2);
        // The user reaches the last row: the next page loads in a second.
        ((FbAdMovieAdapter.OnLoadMoreListener) ReflectionHelpers.getField(list.getAdapter(), "loadMoreListener")).onLoadMore(1);
        // The adapter's private listener, called above by reflection, leaves the next page
        // pending; idling half a second keeps it unfinished when the refresh starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // mListener is the listener SwipeRefreshLayout keeps; calling it does what a pull would.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(movies.findViewById(R.id.swipe_refresh_layout_category), "mListener");
        refresh.onRefresh();

        waitFor("the first page again", () -> list.getAdapter().getItemCount() >= 2);
        // Gives the dropped page time to arrive if it were still queued.
        TestHost.waitAWhile(1_500);
        assertEquals("Langit Biru di Seoul", text(row(list, 0), R.id.moviesTitle));
        int rows = list.getAdapter().getItemCount();
        // All titles being distinct shows that the pending page was not appended to the refreshed
        // list.
        assertEquals(rows, IntStream.range(0, rows).mapToObj(n -> text(row(list, n), R.id.moviesTitle)).distinct().count());
    }

    @Test
    public void ratingsListNewestFirstAndAPostedRatingJoinsThem() {
        ArtistDetailNew artist = open("201", "Kim Ara");
        // Artist 201 holds two ratings, listed newest first.
        RecyclerView list = ratings(artist);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sari Wulandari", text(row(list, 0), R.id.cm_name));
        assertEquals("Suka perannya di drama romantis.", text(row(list, 0), R.id.cm_isi));
        assertEquals(4f, ((AppCompatRatingBar) row(list, 0).findViewById(R.id.cm_rating)).getRating(), 0f);

        click(artist.findViewById(R.id.fab_add_rating));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AppCompatRatingBar) dialog.findViewById(R.id.rating_bar)).setRating(3.5f);
        ((EditText) dialog.findViewById(R.id.et_post)).setText("Aktingnya natural ✓");
        click(dialog.findViewById(R.id.bt_submit));
        // The posted rating joins the list on screen, making three rows.
        waitFor("the new rating", () -> list.getAdapter().getItemCount() == 3);
        // The new rating goes to the top, and the older one moves to row 1.
        assertEquals("Aktingnya natural ✓", text(row(list, 0), R.id.cm_isi));
        assertEquals(3.5f, ((AppCompatRatingBar) row(list, 0).findViewById(R.id.cm_rating)).getRating(), 0f);
        assertEquals("Suka perannya di drama romantis.", text(row(list, 1), R.id.cm_isi));
    }

    @Test
    public void anArtistWithoutRatingsSaysSoAndBlankTextIsRefused() {
        ArtistDetailNew artist = open("202", "Park Jun");
        RecyclerView list = ratings(artist);
        // The list's grandparent is the tab view, which also holds the failure layout.
        View rating = (View) list.getParent().getParent();
        assertEquals(View.VISIBLE, rating.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals("Belum ada ulasan untuk artis ini, jadilah yang pertama mengulas dan memberi rating untuk artis ini!",
                text(rating, R.id.error_description));

        click(artist.findViewById(R.id.fab_add_rating));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_post);
        // Text made only of spaces counts as blank: a toast shows and the dialog stays open.
        input.setText("  ");
        click(dialog.findViewById(R.id.bt_submit));
        assertEquals("Isi ulasan tidak boleh kosong!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("Suaranya merdu");
        click(dialog.findViewById(R.id.bt_submit));
        // The first rating makes the list visible and hides the failure layout.
        waitFor("the first rating", () -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("Suaranya merdu", text(row(list, 0), R.id.cm_isi));
        assertEquals(View.GONE, rating.findViewById(R.id.lyt_failed).getVisibility());
    }
}
