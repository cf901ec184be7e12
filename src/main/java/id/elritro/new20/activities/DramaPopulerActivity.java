/*
 * Shows a grid of popular drama titles fetched page by page from the app's API, with native ads
 * placed through the adapter and a banner when ads are enabled. onCreate first checks the stored
 * user id and leaves for the welcome screen when it is "0"; otherwise it builds the toolbar, the
 * list and the analytics. loadMovies sends one Retrofit request per page, and its reply goes to
 * showMovies or showError. Pull-to-refresh, scrolling to the end and the retry button all go
 * through loadMoviesDelayed, which starts the load one second later on the handler. The fields
 * call, totalCount and page carry state between these paths.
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

import com.facebook.ads.AdView;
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

public class DramaPopulerActivity extends AppCompatActivity {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();

    private RecyclerView recyclerView;
    private FbAdMovieAdapter adapter;
    private List<Movies> movies;
    private SwipeRefreshLayout swipeRefresh;
    private  String userId;
    private String categoryName;


    private AdView adView;
    private com.google.android.gms.ads.AdView googleAdView;

    /**
     * The most recent request, kept so a refresh can cancel it while it is still running.
     */
    private Call<MoviesCallback> call = null;
    /**
     * The total number of titles the server reports for this list, taken from each successful
     * reply. The load-more check compares it with the adapter's item count.
     */
    private int totalCount = 0;
    /**
     * The page that last failed, so the retry button asks for that same page again.
     */
    private int page = 1;
    private NativeAdsManager nativeAdsManager;
    private Context context = this;
    /**
     * Profile values sent with the analytics event. user_login_now fills it before trackScreen
     * reads it.
     */
    Bundle userParams = new Bundle();
    private Activity activity = this;

    /**
     * Converts density-independent pixels to whole pixels for the current screen. For example, 2
     * dp at a density of 2.0 gives 4.0, which rounds to 4.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        // user_login_now calls finish() when no user is logged in. The isFinishing check after it
        // then skips building the list and ads for a screen that is closing.
        user_login_now();
        // mengecek apakah user sudah login apa belom
        if (isFinishing()) return;

        setupToolbar();
        setupList();
        trackScreen();

        if (MyApplication.showAds) {
            setupBannerAd();
        }

    }

    @Override
    protected void onDestroy() {
        // Destroys whichever banner view exists. Both fields are checked because either may be
        // null.
        if (adView != null) {
            adView.destroy();
        }
        if (googleAdView != null) {
            googleAdView.destroy();
        }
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
            getSupportActionBar().setTitle("Drama Korea Populer");
        }
    }

    /**
     * Reads the session from MyApplication and copies it into userParams for analytics. When the
     * id is "0" it opens WelcomeActivity and closes this screen.
     */
    public void user_login_now() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;

        userParams.putString("user_id", userId);
        userParams.putString("user_name",userName );
        userParams.putString("user_email", userEmail);
        userParams.putString("category_name", categoryName);

        if (userId.equals("0")){
            Intent intent = new Intent(context, WelcomeActivity.class);
            startActivity(intent);
            finish();

        }
    }

    private void setupBannerAd() {
        LinearLayout layout = findViewById(R.id.bannerContainer);
        AppUtils.loadBanner(activity,layout);
    }

    private void setupList() {
        // The ads manager is started before the adapter is created and is handed to it, so the
        // adapter can place native ads as they arrive.
        nativeAdsManager = new NativeAdsManager(context, MyApplication.fbNative1, 1);
        nativeAdsManager.loadAds();

        recyclerView = findViewById(R.id.recycler_view);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        int numberOfColumns = AppUtils.getSpanCount(getApplicationContext(), 310);
        movies = new ArrayList<>();

        // layout manager
        GridLayoutManager layoutManager = new GridLayoutManager(this, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // set data and list adapter
        adapter = new FbAdMovieAdapter(this, movies, recyclerView, true, nativeAdsManager);
        recyclerView.setAdapter(adapter);

        // on swipe list
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending delayed loads are dropped and the running request is cancelled before
                // the list is cleared. This way a late reply for an older page cannot land in the
                // freshly emptied list.
                handler.removeCallbacksAndMessages(null);
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                adapter.clearMovies();
                loadMoviesDelayed(1);
            }
        });


        // detect when scroll reach bottom
        adapter.setOnLoadMoreListener(new FbAdMovieAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Loads the next page only while the server reports more titles than the adapter
                // holds, and never when currentPage is 0. For example, with totalCount 25 and 20
                // items after page 2, page 3 is requested. Otherwise the trailing loading
                // placeholder is removed.
                if (totalCount > adapter.getItemCount() && currentPage != 0) {
                    loadMoviesDelayed(currentPage + 1);
                } else {
                    // disable progress bar when no more data to display
                    adapter.removeNullItems();
                }
            }
        });

        // on item list clicked
        adapter.setOnItemClickListener(new FbAdMovieAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, Movies movie, int position) {
                AppUtils.openMovieDetail(context, movie);
            }
        });


        setEmptyState(false);

        // load movies list
        loadMovies(1);

    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Drama Korea Populer");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Drama Korea Populer", userParams, this);
        MyApplication.logFirebaseEvent("Drama Korea Populer", MyApplication.userId);
    }



    /**
     * Records the failed page for the retry button and removes the loading placeholder. It then
     * picks the message by connectivity: a generic error when the device is online, a no-internet
     * message when it is not.
     */
    private void showError(final int page) {
        this.page = page;
        adapter.removeNullItems();
        // cancel the Visual indication of a refresh
        setRefreshing(false);

        if (NetworkUtils.isConnected(context)) {
            showErrorState(true, ContextCompat.getDrawable(context, R.drawable.ic_ghost), "Opppsss!", "Something went wrong!, please try again!");
        } else {
            showErrorState(true, ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite), "Whoops!", "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    //mengambil list movies yang di populerkan
    private void loadMovies(final int currentPage) {
        setRefreshing(true);

        // Page numbers start at 1, and MyApplication.loadMoreCount sets how many titles one page
        // holds.
        call = ApiClient.createApi().getPopularDramas(
                AppUtils.decryptDefault("HhWoWDmHtyF+Zw1+8ebxhFtm5v+14Ss0LSv2nAmwE3foygvhjj359fUwGFpbKZbL"),
                AppUtils.getAppSignatureHash(context),
                currentPage,
                MyApplication.loadMoreCount);
        call.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback data = response.body();

                // A reply counts as success only when the body parsed and its status is "1". Any
                // other body, including a null one from an HTTP error, leads to the error screen.
                if (data != null && data.status.equals("1")) {
                    totalCount = data.count_total;
                    showMovies(data.data);
                } else {
                    showError(currentPage);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                // A request cancelled by pull-to-refresh also ends up here. Skipping it keeps a
                // cancel from showing the error screen.
                if (!call.isCanceled()) {
                    showError(currentPage);
                }
            }
        });
    }

    private void showMovies(List<Movies> list) {
        adapter.addMovies(list);
        setEmptyState(false);
        // An empty later page leaves the earlier rows.
        if (list.size() == 0 && adapter.getItemCount() == 0) {
            setEmptyState(true);
        }
        setRefreshing(false);
    }

    /**
     * Turning the spinner off takes effect at once. Turning it on is posted to the view's message
     * queue, so it runs on a later pass of the main thread.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * Switches between the list and the failure layout. It only toggles visibility and leaves the
     * failure texts as they were.
     */
    private void setEmptyState(boolean value) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        if (value) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    private void loadMoviesDelayed(final int currentPage) {
        //show progress loading
        setEmptyState(false);
        if (currentPage == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        // The load itself starts 1000 ms later. A refresh within that window removes this runnable
        // through handler.removeCallbacksAndMessages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMovies(currentPage);
            }
        }, 1000);
    }


    /**
     * The retry listener is set again on each call and reads the page field when tapped, so it
     * retries whichever page failed last.
     */
    private void showErrorState(boolean enabled, Drawable icon, String title, String message) {
        setRefreshing(false);

        final View lytFailed = findViewById(R.id.lyt_failed);
        TextView tvTitle = findViewById(R.id.error_title);
        TextView tvMessage = findViewById(R.id.error_description);
        ImageView imImage = findViewById(R.id.error_image);
        AppCompatButton btRetry = findViewById(R.id.bt_retry);

        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoviesDelayed(page);
            }
        });

        if (enabled) {
            tvTitle.setText(title);
            tvMessage.setText(message);
            imImage.setImageDrawable(icon);
            recyclerView.setVisibility(View.GONE);
            lytFailed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lytFailed.setVisibility(View.GONE);
        }
    }
}
