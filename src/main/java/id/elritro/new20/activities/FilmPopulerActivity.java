/*
 * Shows a paged grid of popular movies fetched with Retrofit, with pull-to-refresh,
 * scroll-triggered paging and an error panel with a retry button. onCreate first checks the stored
 * user id and sends a user whose id is "0" to the welcome screen, then builds the toolbar and grid
 * and loads page 1. Every load goes through loadMovies, which keeps the request in a field so that
 * refresh and onDestroy can cancel it. A successful load appends rows and records the server's
 * total, and the load-more listener compares that total with the adapter's item count. Delayed
 * loads go through one shared handler, and refresh or onDestroy removes any that are still
 * waiting.
 */
package id.elritro.new20.activities;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.analytics.HitBuilders;

import app.adapter.FbAdMovieAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.MoviesCallback;
import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.NetworkUtils;
import id.elritro.new20.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilmPopulerActivity extends AppCompatActivity {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();
    private RecyclerView recyclerView;
    private NativeAdsManager adsManager;
    private FbAdMovieAdapter adapter;
    private List<Movies> movies;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the last request started by loadMovies. Each load overwrites it, so refresh and
     * onDestroy can cancel only the newest one.
     */
    private Call<MoviesCallback> call = null;
    /**
     * Holds count_total from the last successful response. Load-more asks for another page only
     * while this exceeds the adapter's item count.
     */
    private int totalCount = 0;
    /**
     * Holds the page of the last failed load, set by showError and read by the retry button when
     * it is clicked.
     */
    private int page = 1;
    private String userId;
    private String categoryName;
    private Context context = this;
    /**
     * Holds the analytics parameters, filled by user_login_now and sent by trackScreen, so
     * user_login_now must run before trackScreen.
     */
    Bundle params = new Bundle();
    private Activity activity = this;

    /**
     * Converts dp to whole pixels for the screen density, rounding to the nearest pixel; for
     * example, 2 dp at density 2.0 gives 4 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_category_detail);
        // Runs first so that a user who is not logged in is redirected to the welcome screen.
        // finish() does not return from onCreate, so the setup calls below still run.
        user_login_now();
        setupToolbar();
        initViews();
        trackScreen();
        if (MyApplication.showAds) {
            loadBanner();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes waiting delayed loads and cancels the current request. The cancelled call
        // reaches onFailure, which skips it because isCanceled() is true.
        handler.removeCallbacksAndMessages(null);
        if (call != null) call.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Film Populer");
        }
    }

    /**
     * Copies the user's id, name and email from MyApplication into params. An id of "0" means
     * nobody is logged in, so WelcomeActivity opens and this screen finishes.
     */
    public void user_login_now() {
        userId = MyApplication.userId;
        String email = MyApplication.userEmail;
        String username = MyApplication.userName;
        params.putString("user_id", userId);
        params.putString("user_name", username);
        params.putString("user_email", email);
        params.putString("category_name", categoryName);
        if (userId.equals("0")) {
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
        }
    }

    private void loadBanner() {
        LinearLayout banner = findViewById(R.id.bannerContainer);
        AppUtils.loadBanner(activity,banner);
    }

    private void initViews() {
        // Requests one native ad for the placement id held in MyApplication; the manager is then
        // handed to the adapter.
        adsManager = new NativeAdsManager(context, MyApplication.fbNative1, 1);
        adsManager.loadAds();
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_category);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        int mNoOfColumns = AppUtils.getSpanCount(getApplicationContext(),310);
        movies = new ArrayList<>();
        GridLayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(this, mNoOfColumns);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FbAdMovieAdapter(this, movies, recyclerView, true,adsManager);
        recyclerView.setAdapter(adapter);

        // Refresh Layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops waiting delayed loads and any running request before clearing the rows, so
                // a page fetched earlier cannot be appended after the list restarts at page 1.
                handler.removeCallbacksAndMessages(null);
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                adapter.clearMovies();
                loadMoviesDelayed(1);
            }
        });
        // load more (pagination)
        adapter.setOnLoadMoreListener(new FbAdMovieAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Loads currentPage + 1 only while the total exceeds the item count and
                // currentPage is nonzero; with total 50, count 40 and page 2, page 3 is requested.
                // Otherwise it only calls removeNullItems.
                if (totalCount > adapter.getItemCount() && currentPage != 0) {
                    loadMoviesDelayed(currentPage + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });
        adapter.setOnItemClickListener(new FbAdMovieAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Movies movie, int pos) {
                AppUtils.openMovieDetail(context, movie);
            }
        });
        // The first page loads at once, while refresh and retry go through the one-second delay in
        // loadMoviesDelayed.
        toggleFailedView(false);
        loadMovies(1);
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Film Korea Populer");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends the params bundle that user_login_now filled in.
        MyApplication.logFbEvent("Film Korea Populer", params, this);
        MyApplication.logFirebaseEvent("Film Korea Populer", MyApplication.userId);
    }

    /**
     * Records the failed page for retry, removes the adapter's null entries and stops the spinner.
     * It then picks the error image and text by whether the device reports a connection.
     */
    private void showError(final int page) {
        this.page = page;
        adapter.removeNullItems();
        setRefreshing(false);
        if (NetworkUtils.isConnected(context)) {
            showErrorState(true, ContextCompat.getDrawable(context, R.drawable.ic_ghost), "Opppsss!", "Something went wrong!, please try again!");
        } else {
            showErrorState(true, ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite), "Whoops!", "No internet connections found. Check your connection or try again");
        }

        setRefreshing(false);
    }

    /**
     * Starts the spinner and requests one page of MyApplication.loadMoreCount items, passing the
     * app signature hash. The call is stored in the field so it can be cancelled.
     */
    private void loadMovies(final int page) {
        setRefreshing(true);
        call = ApiClient.createApi().getPopularMovies(
                AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(context), page, MyApplication.loadMoreCount);
        call.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable throwable) {
                // Cancelled calls also arrive here. Skipping them keeps a refresh or onDestroy
                // from showing the error panel.
                if (!call.isCanceled()) {
                    showError(page);
                }
            }

            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> resp) {
                MoviesCallback movieResponse = resp.body();
                // Only a non-null body with status "1" counts as success. A non-2xx reply has a
                // null body in Retrofit, so it leads to showError.
                if (movieResponse != null && movieResponse.status.equals("1")) {
                    totalCount = movieResponse.count_total;
                    showMovies(movieResponse.data);
                } else {
                    showError(page);
                }
            }
        });
    }

    private void showMovies(List<Movies> newItems) {
        // Appends the rows without replacing them; refresh empties the adapter before page 1
        // arrives.
        adapter.addMovies(newItems);
        toggleFailedView(false);
        // An empty first page hides the grid behind the failed view; a later one leaves the rows.
        if (newItems.size() == 0 && adapter.getItemCount() == 0) {
            toggleFailedView(true);
        }
        setRefreshing(false);
    }

    /**
     * Manages the pull-to-refresh layout setRefreshing
     */
    private void setRefreshing(final boolean isRefreshing) {
        // Turning the spinner off applies at once. Turning it on is posted to the layout's message
        // queue, so it runs after the view is attached even when called during onCreate.
        if (!isRefreshing) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
            return;
        }

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    /**
     * Shows either the grid or the failed panel, never both.
     */
    private void toggleFailedView(boolean status) {
        View failedView = findViewById(R.id.lyt_failed);
        if (status) {
            recyclerView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the failed panel and starts the spinner at once; the actual fetch waits for the posted
     * runnable.
     */
    private void loadMoviesDelayed(final int page) {
        toggleFailedView(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }
        // Loads after 1000 ms on the calling thread's looper; onDestroy removes the runnable if the
        // activity closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMovies(page);
            }
        }, 1000);
    }

    /**
     * Fills the failed panel with the given image and texts and shows it in place of the grid. The
     * retry listener is replaced on each call and reads the page field when clicked, so it retries
     * the page that showError last recorded.
     */
    private void showErrorState(boolean show, Drawable imageEmpty, String textHead, String textDesc) {
        setRefreshing(false);
        View failedView = findViewById(R.id.lyt_failed);
        TextView error_title = findViewById(R.id.error_title);
        TextView error_description = findViewById(R.id.error_description);
        ImageView error_image = findViewById(R.id.error_image);
        AppCompatButton bt_retry = findViewById(R.id.bt_retry);
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoviesDelayed(page);
            }
        });
        if (show) {
            error_title.setText(textHead);
            error_description.setText(textDesc);
            error_image.setImageDrawable(imageEmpty);
            recyclerView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        }
    }
}
