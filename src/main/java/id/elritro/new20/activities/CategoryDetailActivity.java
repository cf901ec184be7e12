/*
 * Lists the movies of one category in a paged grid, inserting native ads through FbAdMovieAdapter.
 * onCreate reads the category from the intent and tracks the screen. setupRecyclerView wires three
 * listeners: refresh, load more and item click. It then fetches page 1 straight away, while every
 * later load waits one second on the shared handler. Each response either appends rows and updates
 * totalCount, or shows an error screen. The error screen's retry button reloads the page stored in
 * currentPage. The in-flight call and the pending delayed loads are both cancelled on refresh and
 * in onDestroy.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.analytics.HitBuilders;

import app.adapter.FbAdMovieAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.MoviesCallback;
import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryDetailActivity extends AppCompatActivity {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final android.os.Handler handler = new android.os.Handler();

    Bundle params = new Bundle();
    private Activity activity;
    private String userId;
    private String categoryName;
    private NativeAdsManager nativeAdsManager;
    private com.google.android.gms.ads.AdView adView;
    private AdView bannerAdView;
    /**
     * Taken from count_total in each successful response. The load-more listener compares it with
     * the adapter's item count to decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * Written only by showLoadError, so the retry button asks again for the page that failed.
     */
    private int currentPage = 1;
    private Context context = this;
    /**
     * Holds the most recent request, so a refresh or onDestroy can cancel it before its callback
     * touches the views.
     */
    private Call<MoviesCallback> movieCall = null;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FbAdMovieAdapter adapter;
    private List<Movies> movies;

    /**
     * Converts density-independent pixels to pixels using the display metrics and rounds to the
     * nearest pixel. For example, dp 2 on a density of 2.0 gives 4.
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        activity = this;
        String categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        // finish() inside user_login_now only schedules the close. The toolbar, list and tracking
        // setup below still run in either case.
        user_login_now();
        setupToolbar();
        setupRecyclerView();
        trackScreen();

        if (MyApplication.showAds) {
            showBannerAd();
        }

    }

    @Override
    protected void onDestroy() {
        // Pending delayed loads are removed before the call is cancelled. Otherwise a queued
        // Runnable could start a new request after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (movieCall != null) movieCall.cancel();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(categoryName);
        }
    }

    public void user_login_now() {
        userId = MyApplication.userId;
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;
        params.putString("user_id", userId);
        params.putString("user_name", user_name);
        params.putString("user_email", user_email);
        params.putString("category_name", categoryName);
        // A user id of "0" sends the user to WelcomeActivity and closes this screen.
        if (userId.equals("0")) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void showBannerAd() {
        LinearLayout adContainer = findViewById(R.id.bannerContainer);
        AppUtils.loadBanner(activity, adContainer);
    }

    private void setupRecyclerView() {
        // Requests a single native ad. The manager is passed to the adapter, which places the ad
        // among the movie rows.
        nativeAdsManager = new NativeAdsManager(this, MyApplication.fbNative1, 1);
        nativeAdsManager.loadAds();

        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_category);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        movies = new ArrayList<>();
        int spanCount = AppUtils.getSpanCount(getApplicationContext(), 310);
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);

        recyclerView.setLayoutManager(manager);
        int spacing = dpToPx(2);
        // The decoration uses the same spanCount as the layout manager, with 2dp spacing between
        // cells.
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(spanCount, spacing, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FbAdMovieAdapter(this, movies, recyclerView, true, nativeAdsManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh first drops any queued page load, then cancels the running request.
                // The cancelled request's onFailure sees isCanceled() and shows no error. The
                // adapter is then emptied and page 1 is loaded after the usual delay.
                handler.removeCallbacksAndMessages(null);
                if (movieCall != null && movieCall.isExecuted()) {
                    movieCall.cancel();
                }
                adapter.clearMovies();
                loadPageDelayed(1);
            }
        });

        adapter.setOnLoadMoreListener(new FbAdMovieAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // The next page is loaded only while the server total exceeds what the adapter
                // holds. For example, totalCount 50 with 20 items at page 2 loads page 3. With 50
                // items, or with page 0, removeNullItems is called instead and no request is made.
                if (totalCount > adapter.getItemCount() && page != 0) {
                    loadPageDelayed(page + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });

        adapter.setOnItemClickListener(new FbAdMovieAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Movies movie, int position) {
                AppUtils.openMovieDetail(context, movie);
            }
        });

        // The list is made visible before the first request. Page 1 is fetched without the
        // one-second delay used for refreshes and later pages.
        setEmptyState(false);
        loadMovies(1);
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Category Detail " + categoryName);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Category Detail", params, this);
        MyApplication.logFirebaseEvent("Category Detail", categoryName);
    }

    private void showLoadError(final int page) {
        // Stored for the retry button, which reads this field when it is clicked.
        currentPage = page;

        adapter.removeNullItems();
        setRefreshing(false);

        // Connectivity only selects which icon and message appear. Both branches show the same
        // error screen with a retry button.
        if (NetworkUtils.isConnected(context)) {
            showErrorState(true,
                    ContextCompat.getDrawable(context, R.drawable.ic_ghost),
                    "Opppsss!",
                    "Something went wrong!, please try again!");
        } else {
            showErrorState(true,
                    ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite),
                    "Whoops!",
                    "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    private void loadMovies(int page) {
        setRefreshing(true);

        movieCall = ApiClient.createApi().getMoviesByCategory(
                AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                AppUtils.getAppSignatureHash(context),
                page,
                categoryName,
                MyApplication.loadMoreCount);

        movieCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable th) {
                // A call cancelled by a refresh or by onDestroy also ends here. The check keeps it
                // from replacing the list with an error screen.
                if (!call.isCanceled()) {
                    showLoadError(page);
                }
            }

            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback callback = response.body();
                // Retrofit gives a null body for a non-2xx response. That case, and any status
                // other than "1", are both treated as a failed page.
                if (callback == null || !callback.status.equals("1")) {
                    showLoadError(page);
                    return;
                }

                // Updated before the rows are added, so the next load-more check compares against
                // the latest total.
                totalCount = callback.count_total;
                showMovies(callback.data);
            }
        });

    }

    private void showMovies(List<Movies> movies) {
        adapter.addMovies(movies);

        setEmptyState(false);
        // An empty later page leaves the earlier rows.
        if (movies.size() == 0 && adapter.getItemCount() == 0) {
            setEmptyState(true);
        }
        setRefreshing(false);
    }

    /**
     * Turning the spinner off takes effect at once. Turning it on is posted to the view's queue,
     * so it also works when called during onCreate, before the layout has run.
     */
    private void setRefreshing(final boolean isRefresh) {
        if (!isRefresh) {
            swipeRefreshLayout.setRefreshing(isRefresh);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(isRefresh);
                }
            });
        }
    }

    private void setEmptyState(boolean state) {
        View emptyView = findViewById(R.id.lyt_failed);

        if (state) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadPageDelayed(final int page) {
        setEmptyState(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        // Load the page after a one-second delay
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        loadMovies(page);
                    }
                }, 1000);
    }

    private void showErrorState(boolean state, Drawable icon, String title, String description) {
        setRefreshing(false);
        View emptyView = findViewById(R.id.lyt_failed);
        TextView txtTitle = findViewById(R.id.error_title);
        TextView txtDesc = findViewById(R.id.error_description);
        ImageView image = findViewById(R.id.error_image);
        AppCompatButton btRetry = findViewById(R.id.bt_retry);
        // The listener is rebound on every error. It reads currentPage at click time and reloads
        // that page after the one-second delay.
        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageDelayed(currentPage);
            }
        });

        if (state) {
            txtTitle.setText(title);
            txtDesc.setText(description);
            image.setImageDrawable(icon);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
