/*
 * Shows the watch history stored on the device in a swipe-to-refresh grid, reading it page by page
 * from DatabaseHelper and filtering it by a search query when an ACTION_SEARCH intent supplies
 * one. onCreate checks the login state, reads the stored count and takes any incoming query before
 * initViews builds the list. The first load and every later refresh, load-more or retry go through
 * loadPageDelayed, which runs loadPage one second later on the shared handler. The fields query,
 * recentCount and page are shared by these paths. Tapping an entry fetches the movie from the
 * server first, and the clear button asks before wiping the history.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;

import app.adapter.RecentAdapter;
import app.network.ApiClient;
import app.network.MovieApi;

import id.elritro.new20.R;
import id.elritro.new20.models.Movies;
import id.elritro.new20.models.Recent;
import id.elritro.new20.util.DatabaseHelper;
import id.elritro.new20.utils.SearchRecentHistory;
import id.elritro.new20.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The clear button only reaches clear_history after ButterKnife.bind has run, which onCreate does
 * right after setting the layout.
 */
public class RecentActivity extends AppCompatActivity {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();

    /**
     * Holds every history row and count; onCreate creates it before setupToolbar and initViews,
     * which both read from it.
     */
    private DatabaseHelper databaseHelper;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private RecentAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Copied from MyApplication in user_login_now; the value "0" means nobody is signed in.
     */
    private String userId;
    private String categoryName;

    /**
     * The current search filter; empty means the whole history. handleSearchIntent sets it and
     * every load receives it.
     */
    private String query = "";
    private Activity activity = this;
    private Bundle eventBundle = new Bundle();
    MovieApi apiService;
    /**
     * page is never changed here, so the first load and the retry button always ask for page 1,
     * while load-more passes its own page number. recentCount starts as the stored total, but
     * loadPage replaces it with the match count whenever it runs with a non-empty query.
     */
    private int page = 1, recentCount;

    private com.google.android.gms.ads.AdView adView;
    private com.facebook.ads.AdView facebookAdView;

    private Context context = this;

    Bundle userBundle = new Bundle();

    private List<Recent> recentList = new ArrayList<Recent>();

    /**
     * RecentActivity_ViewBinding wires this to the clear-history button. The dialog cannot be
     * dismissed by tapping outside, and only Yes reaches deleteAllHistory.
     */
    @OnClick
    public void clear_history(View view) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("Apakah kamu yakin ingin menghapus semua data riwayat tontonan kamu??")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteAllHistory();
                    }
                }).show();
    }

    /**
     * Rounds dp times the screen density, e.g. 2 dp at density 1.5 gives 3.0 and so 3 px;
     * initViews uses it for the grid spacing.
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Order matters here: databaseHelper must exist before setupToolbar reads the count, and
     * handleSearchIntent must run before initViews so the first load already uses the query. If
     * user_login_now calls finish, the rest of this method still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        ButterKnife.bind(this);

        user_login_now();

        getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");

        databaseHelper = new DatabaseHelper(this);

        // This is the total of stored entries, ignoring any query; initViews uses it to choose
        // between the empty panel and the first load.
        recentCount = databaseHelper.getRecentCount();
        setupToolbar();
        handleSearchIntent(getIntent());

        Intent intent = getIntent();

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
        }

        initViews();

        trackScreen();

        MyApplication.showAds.booleanValue();

        // Only openMovie shows this dialog, and only after a tap, so building it after the list is
        // set up is enough.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sedang memuat data.....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Links the toolbar search field to this activity's searchable configuration, so a submitted
     * query arrives as an ACTION_SEARCH intent that handleSearchIntent reads.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_recent, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    /**
     * Either ad view field may be null, so each is destroyed only when set.
     */
    @Override
    protected void onDestroy() {
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles a search delivered to the running instance; the adapter already exists, so
     * handleSearchIntent clears it and reloads page 1 with the new query.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The subtitle is set once here from the full stored count, e.g. "12 movies".
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            getSupportActionBar().setTitle("Riwayat Tontonan Saya");
            getSupportActionBar().setSubtitle(databaseHelper.getRecentCount() + " movies");
        }
    }

    /**
     * Copies the session fields from MyApplication into userBundle for the analytics events. A
     * userId of "0" means no session, so it opens WelcomeActivity and finishes this screen.
     */
    public void user_login_now() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;

        userBundle.putString("user_id", userId);
        userBundle.putString("user_name", userName);
        userBundle.putString("user_email", userEmail);
        userBundle.putString("category_name", categoryName);

        if (userId.equals("0")) {
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
        }
    }

    /**
     * Clears the database, shows a confirmation alert and then puts the empty-history panel over
     * the list.
     */
    private void deleteAllHistory() {

        databaseHelper.clear_data();

        MyApplication.showAlertDialog("Sukses menghapus semua riwayat tontonan kamu.", context);

        showEmptyHistory();

    }

    /**
     * The isShowing checks make repeated calls harmless; openMovie's response handler relies on
     * this when it hides the dialog twice.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Builds the grid, wires refresh, load-more and item taps, and then starts the first load
     * unless the stored count is zero.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        int spanCount = AppUtils.getSpanCount(getApplicationContext(), 310);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(RecentActivity.this, spanCount);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new RecentAdapter(RecentActivity.this, recentList, recyclerView, 1, true);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops any load still waiting on the handler, so an older page cannot be appended
                // after the clear below.
                handler.removeCallbacksAndMessages(null);
                adapter.clear();
                // recentCount may hold the match count of the last search rather than the stored
                // total, because loadPage overwrites it for non-empty queries.
                if (recentCount==0){
                    showEmptyHistory();
                }
                else {
                    // Reloads from page 1 with the current query, so an active search stays
                    // applied after a refresh.
                    loadPageDelayed(1, query);
                }

            }
        });

        adapter.setOnLoadMoreListener(new RecentAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Asks for the next page only while fewer items are shown than recentCount. For
                // example, with recentCount 25 and 20 items shown, onLoadMore(1) loads page 2.
                // Once all 25 are shown, the adapter just removes its null items.
                if (recentCount > adapter.getItemCount() && page != 0) {
                    int next_page = page + 1;
                    if (recentCount==0){
                        showEmptyHistory();
                    }
                    else {
                        loadPageDelayed(next_page, query);
                    }

                } else {
                    adapter.removeNullItems();
                }
            }
        });

        adapter.setOnItemClickListener(new RecentAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Recent recent, int position) {
                // Only the entry's aid is passed on; openMovie fetches the full movie from the
                // server.
                openMovie(recent.getAid());
            }
        });

        // The first load uses page, which is 1, together with the query that handleSearchIntent
        // may already have set.
        if (recentCount == 0) {
            showEmptyHistory();
        } else {
            loadPageDelayed(page, query);
        }

    }

    /**
     * Saves the keyword to the recent-suggestions provider under SearchRecentHistory's authority,
     * with no second text line, so later searches can offer it.
     */
    private void saveSearchQuery(String keyword) {
        SearchRecentSuggestions searchRecentSuggestions = new SearchRecentSuggestions(RecentActivity.this, SearchRecentHistory.AUTHORITY, SearchRecentHistory.DATABASE_MODE_QUERIES);
        searchRecentSuggestions.saveRecentQuery(keyword, null);
    }

    /**
     * Runs on the main thread through the handler and reads the database directly. With an empty
     * query it takes the page from the whole history. Otherwise it first recounts the matches, and
     * when there are none it shows the no-results panel and appends nothing. In every case it then
     * stops the spinner and appends the items, so an empty page still ends the refresh.
     */
    private void loadPage(final int page, String query) {

        List<Recent> items = new ArrayList<Recent>();
        items.clear();

        if (query.isEmpty()) {
            items.addAll(databaseHelper.getAllRecentByPage(page));
        } else {
            // From here on, the load-more check and the refresh handler use this match count until
            // the next query.
            recentCount = databaseHelper.getRecentCount(query);
            if (recentCount > 0) {
                items.addAll(databaseHelper.getAllRecentByPage(page, query));
            } else {

               showError(true,
                        AppUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search), ContextCompat.getColor(context, R.color.colorPrimary)),
                        "Tidak ada data!",
                        "Kami tidak dapat menemukan history yang kamu cari.. silahkan cari menggunakan kata kunci lainya yg lebih sederhana");
            }

        }

        setRefreshing(false);
        adapter.addItems(items);
    }

    /**
     * Sends a screen view to the analytics tracker and logs one event each through the Facebook
     * and Firebase helpers. Each is tagged with categoryName, which onCreate reads from the launch
     * intent.
     */
    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Category Detail " + categoryName);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Category Detail", userBundle, this);
        MyApplication.logFirebaseEvent("Category Detail", categoryName);
    }

    /**
     * Hides the error panel, starts the spinner and posts loadPage to run one second later.
     * Because the load is posted to handler, a refresh can cancel it before it runs.
     */
    private void loadPageDelayed(final int page, final String query) {
        setFailedVisible(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage(page, query);
            }
        }, 1000);
    }

    /**
     * Turning the spinner on is posted to the view's queue, so it takes effect after the current
     * pass even when called during onCreate. Turning it off applies at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        } else {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Swaps between the list and the lyt_failed panel, looking the panel up again on each call.
     */
    private void setFailedVisible(boolean enabled) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        if (enabled) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the spinner. When show is true, it fills the panel with the given texts and icon,
     * sized 300 by 300 pixels, and hides the list. The retry button is rebound on each call and
     * reloads the page field with the current query, so a retry after a search with no results
     * repeats that search.
     */
    private void showError(boolean show, Drawable icon, String title, String description) {
        setRefreshing(false);
        View lyt_failed = findViewById(R.id.lyt_failed);
        TextView tvMessageTitle = findViewById(R.id.error_title);
        TextView tvMessageDescription = findViewById(R.id.error_description);
        ImageView errorImage = findViewById(R.id.error_image);
        AppCompatButton bt_retry =  findViewById(R.id.bt_retry);
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageDelayed(page, query);
            }
        });

        if (show) {
            tvMessageTitle.setText(title);
            tvMessageDescription.setText(description);
            errorImage.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
            errorImage.setImageDrawable(icon);

            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the blocking dialog and fetches the movie by aid asynchronously. A missing body, or
     * one whose id is "0", counts as not found and shows an alert. On success it opens the detail
     * screen through AppUtils and logs open_recent.
     */
    private void openMovie(String aid) {
        showProgress();
        apiService = ApiClient.createApi();

        // eventBundle is a field, so keys put in it during earlier taps, such as error, stay in it
        // for later events.
        eventBundle.putString("user_id", MyApplication.userId);
        eventBundle.putString("user_email", MyApplication.userEmail);
        eventBundle.putString("user_name", MyApplication.userName);
        eventBundle.putString("movies_id", aid);

        // The first two arguments come from AppUtils: a decrypted constant and the app's signature
        // hash.
        Call<Movies> call = apiService.getMovie(AppUtils.decryptDefault("HhWoWDmHtyF+Zw1+8ebxhFtm5v+14Ss0LSv2nAmwE3foygvhjj359fUwGFpbKZbL"), AppUtils.getAppSignatureHash(context), aid);
        call.enqueue(new Callback<Movies>() {
            @Override
            public void onResponse(Call<Movies> call, Response<Movies> response) {

                hideProgress();

                Movies resp = response.body();
                if (resp != null && !resp.id.equals("0")) {

                    AppUtils.openMovieDetail(context, resp);

                    MyApplication.logFbEvent("open_recent", eventBundle, context);
                    MyApplication.logFirebaseEvent("open_recent", aid);

                    hideProgress();

                } else {

                    MyApplication.logFbEvent("error_open_recent movie", eventBundle, context);
                    MyApplication.showAlertDialog("Ada kesalahan saat mendapatkan data movie, silahkan coba kembali, atau hubungi kami", context);
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<Movies> call, Throwable t) {
                hideProgress();
                eventBundle.putString("error", t.getMessage());
                MyApplication.logFbEvent("error_open_recent user", eventBundle, context);
                MyApplication.showAlertDialog("Ada kesalahan saat membuka movie, tidak dapat terhubung ke server... silahkan coba lagi dan pastikan koneksi internet kamu aktif", context);

                Intent login = new Intent(context, WelcomeActivity.class);
                startActivity(login);
            }
        });
    }

    /**
     * Fills the error panel with the history icon, tinted in the primary color, and the no-history
     * texts; it is also used after clearing.
     */
    private void showEmptyHistory() {

        showError(true,
                AppUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_history), ContextCompat.getColor(context, R.color.colorPrimary)),
                "No History!",
                "Kamu belum ada menonton film/drama.");
    }

    /**
     * Only ACTION_SEARCH intents change anything here. In each such case the query is also saved
     * as a suggestion.
     */
    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            this.query = query;
            // At the start the list is not made yet: initViews loads it filtered by this query.
            if (adapter != null) {
                adapter.removeAll();
                loadPageDelayed(1, query);
            }
            saveSearchQuery(this.query);
        }
    }
}
