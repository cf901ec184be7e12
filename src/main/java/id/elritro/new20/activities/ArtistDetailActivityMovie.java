/*
 * Lists the films of one artist, whose id and name come from intent extras, in a paged grid backed
 * by FbAdMovieAdapter, which also receives a native ad manager. loadMovies sends a Retrofit call
 * for one page and appends the results. Reaching the end asks for the next page through
 * reloadMovies, which waits one second first. Pull-to-refresh cancels the running call, drops
 * pending loads and starts again from page 1. A failed or rejected response replaces the grid with
 * an error view whose retry button reloads the failed page.
 */
package id.elritro.new20.activities;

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

public class ArtistDetailActivityMovie extends AppCompatActivity {

    private RecyclerView recyclerView;
    private FbAdMovieAdapter adapter;
    private List<Movies> movies;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * The latest page request, replaced by each loadMovies call and kept so a refresh can cancel
     * it.
     */
    private Call<MoviesCallback> call = null;
    /**
     * Created on the main thread during construction, so the delayed loads posted by reloadMovies
     * run there too.
     */
    private final Handler handler = new Handler();
    /**
     * Total reported by the server; compared with the adapter's item count to decide whether
     * another page exists.
     */
    private int totalCount = 0;
    /**
     * Page that last failed, set by showError and read by the retry button.
     */
    private int currentPage = 1;
    private String artistId;
    private String artistName;
    private String userId;
    private AdView fbAdView;
    private com.google.android.gms.ads.AdView adView;
    private NativeAdsManager nativeAdsManager;
    private Context context = this;
    private Activity activity = this;


    Bundle params = new Bundle();


    /**
     * Rounds to the nearest pixel; for example, 2 dp at density 3.0 gives 6 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        Intent intent = getIntent();
        artistId = intent.getStringExtra("a_id");
        artistName = intent.getStringExtra("a_name");

        // Runs first so params is filled before trackScreen and a user id of "0" is redirected
        // before the list loads.
        user_login_now();

        setupToolbar();
        setupList();

        trackScreen();

        if (MyApplication.showAds) {
            setupBannerAd();
        }
    }


    @Override
    protected void onDestroy() {

        // Ad views are destroyed only if they were created.
        if (fbAdView != null) {
            fbAdView.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(artistName);
        }
    }

    public void user_login_now() {
        String user_id = MyApplication.userId;
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;
        userId = user_id;

        params.putString("user_id", user_id);
        params.putString("user_name", user_name);
        params.putString("user_email", user_email);
        params.putString("artist_name", artistName);

        // A user id of "0" opens WelcomeActivity and closes this screen.
        if (userId.equals("0")) {
            Intent login = new Intent(context, WelcomeActivity.class);
            startActivity(login);
            finish();

        }
    }

    private void setupBannerAd() {
        LinearLayout bannerContainer = findViewById(R.id.bannerContainer);
        AppUtils.loadBanner(activity, bannerContainer);
    }

    private void setupList() {
        // setup Facebook Ad
        nativeAdsManager = new NativeAdsManager(context, MyApplication.fbNative1, 1);
        // Loads one native ad through the manager that is handed to the adapter below.
        nativeAdsManager.loadAds();

        recyclerView = findViewById(R.id.recycler_view);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_category);

        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);


        int columnCount = AppUtils.getSpanCount(getApplicationContext(), 310);
        movies = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, columnCount);

        recyclerView.setLayoutManager(mLayoutManager);
        // Spacing is 2 dp, converted to pixels with dpToPx.
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // set data and list adapter
        adapter = new FbAdMovieAdapter(this, movies, recyclerView, true, nativeAdsManager);
        recyclerView.setAdapter(adapter);

        // on swipe list
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isExecuted is true once the call is enqueued; cancelling it makes onFailure see
                // isCanceled and skip the error view.
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                // A next page still waiting to load would land in the cleared list.
                handler.removeCallbacksAndMessages(null);
                adapter.clearMovies();
                reloadMovies(1);
            }
        });

        // detect when scroll reach bottom
        adapter.setOnLoadMoreListener(new FbAdMovieAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Example: with totalCount 45 and 20 items in the adapter, a current_page of 1
                // leads to reloadMovies(2); once the adapter holds 45 or more, or current_page is
                // 0, the adapter's null items are removed instead.
                if (totalCount > adapter.getItemCount() && current_page != 0) {
                    reloadMovies(current_page + 1);
                } else {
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

        showFailedView(false);
        // Page 1 is loaded directly, without the one-second delay that reloadMovies adds.
        loadMovies(1);
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Artist Detail Movie " + artistName);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        MyApplication.logFbEvent("Artist Detail Movie", params, this);
        MyApplication.logFirebaseEvent("Artist Detail Movie", artistName);
    }

    /**
     * Records the failed page for the retry button, then NetworkUtils.isConnected chooses between
     * the generic error and the no-connection message.
     */
    private void showError(int page) {
        currentPage = page;
        adapter.removeNullItems();
        setRefreshing(false);

        if (NetworkUtils.isConnected(context)) {
            showErrorView(true, ContextCompat.getDrawable(context, R.drawable.ic_ghost), "Opppsss!", "Something went wrong!, please try again!");
        } else {
            showErrorView(true, ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite), "Whoops!", "No internet connections found. Check your connection or try again");
        }

        setRefreshing(false);
    }

    private void loadMovies(int page) {

        setRefreshing(true);

        call = ApiClient.createApi().getMoviesByArtist(
                AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                AppUtils.getAppSignatureHash(context),
                page,
                artistId,
                MyApplication.loadMoreCount
        );

        call.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                // A null body or any status other than "1" is handled like a failure.
                if (resp != null && resp.status.equals("1")) {
                    totalCount = resp.count_total;
                    showMovies(resp.data);
                } else {
                    showError(page);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                // Cancelled calls also arrive here; skipping them keeps a refresh from showing the
                // error view for the call it just cancelled.
                if (!call.isCanceled()) {
                    showError(page);
                }
            }
        });
    }

    /**
     * Appends rather than replaces; the refresh path clears the adapter before asking for page 1.
     */
    private void showMovies(final List<Movies> items) {
        adapter.addMovies(items);

        showFailedView(false);
        // An empty page hides the grid and shows the failed view, when no earlier page is listed.
        if (items.size() == 0 && adapter.getItemCount() == 0) {
            showFailedView(true);
        }

        setRefreshing(false);
    }

    /**
     * Turning refresh on is posted to the view's message queue, while turning it off takes effect
     * immediately.
     */
    private void setRefreshing(final boolean state) {
        if (!state) {
            swipeRefresh.setRefreshing(state);
            return;
        }
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(state);
            }
        });
    }

    private void showFailedView(boolean show) {
        View failedView = findViewById(R.id.lyt_failed);

        if (show) {
            recyclerView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        }
    }

    /**
     * Always waits 1000 ms before loadMovies; the refresh listener removes a pending runnable if
     * the list is cleared first.
     */
    private void reloadMovies(final int page) {
        showFailedView(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMovies(page);
            }
        }, 1000);
    }

    private void showErrorView(boolean show, Drawable drawable, String message, String subMessage) {
        setRefreshing(false);

        View failedView = findViewById(R.id.lyt_failed);
        TextView errorTitle = findViewById(R.id.error_title);
        TextView errorDescription = findViewById(R.id.error_description);
        ImageView errorImage = findViewById(R.id.error_image);
        AppCompatButton actionRetry = findViewById(R.id.bt_retry);

        // The listener is set again on each call and reads currentPage only when clicked, so it
        // retries the most recently failed page.
        actionRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadMovies(currentPage);
            }
        });

        if (show) {
            errorTitle.setText(message);
            errorDescription.setText(subMessage);
            errorImage.setImageDrawable(drawable);
            recyclerView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        }
    }

}
