/*
 * Lets a user type a keyword, then fetches matching movies page by page from the search API and
 * shows them in a grid that loads more rows as it scrolls. A search or a pull to refresh clears
 * the adapter, cancels any call in flight and drops queued loads on the shared handler, then
 * schedules fetchMovies after a delay. The response decides the next state: showResults appends
 * rows and records totalCount for the load-more check, while a failure or an empty first page
 * brings up the error layout, whose retry button replays keyword at currentPage. searchType and
 * sortyType, chosen in the filter dialog, are sent with every later fetch.
 */
package id.elritro.new20.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.snackbar.Snackbar;

import app.adapter.MovieAdAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.MoviesCallback;
import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.NetworkUtils;
import id.elritro.new20.utils.SearchRecentHistory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();
    SharedPreferences sp;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.bt_clear)
    ImageButton bt_clear;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    Snackbar snackbar;
    Dialog filterDialog;
    String userId;
    /**
     * Filled once by user_login_now and handed to MyApplication.logFbEvent in recordAnalytic.
     */
    Bundle userBundle = new Bundle();
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private MovieAdAdapter adapter;
    private List<Movies> moviesList;
    /**
     * Holds only the latest request, because each fetchMovies call replaces it, so a cancel
     * reaches just that call; it is null until the first fetch, hence the null checks.
     */
    private Call<MoviesCallback> callbackCall = null;
    /**
     * Zero until a successful response arrives, so onLoadMore cannot request another page before
     * the first page has landed.
     */
    private int totalCount = 0;
    /**
     * Page the retry button reloads; it is set only by showErrorState and by an empty first page,
     * both of which run before the retry button is shown.
     */
    private int currentPage = 0;
    /**
     * searchType and sortyType each hold 1 or 2 and go to the API as they are; only the filter
     * dialog changes them.
     */
    private int searchType = 1;
    private int sortyType = 1;
    private View parent_view;
    /**
     * Trimmed text from the last search action; refresh, load-more and retry all reuse it, and it
     * stays empty until a search is made.
     */
    private String keyword = "";
    private Context context = this;
    /**
     * One fixed entry put at the head of the first page when ads are on; the same instance is
     * reused for every search.
     */
    private Movies placeholderMovie = new Movies("0", "Movies Palsu",
            "a", "a", "", "", "",
            "", "", "Movies Ep Unknow", "");


    /**
     * Does nothing when no view has focus, since hiding the input method needs the focused view's
     * window token.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scales by screen density and rounds, e.g. 1 dp on a density of 2.0 gives 2 px and on 1.5
     * gives 2 px (1.5 rounded).
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @OnClick(R.id.fab_filter_search)
    public void fab_filter_search() {
        showFilterDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding has to come before initComponent, which uses et_search and bt_clear at once.
        ButterKnife.bind(this);
        parent_view = findViewById(android.R.id.content);
        // Runs before recordAnalytic, which sends the userBundle filled here.
        user_login_now();

        setupToolbar();
        initComponent();
        recordAnalytic();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as back and always reports the event handled.
        onBackPressed();
        return true;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so each call on it is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Search Movies");
        }
    }

    public void user_login_now() {
        sp = getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", MODE_PRIVATE);
        //---------------------------------Get Data from Local HP------------------------------------------------------
        userId = sp.getString("user_id", "0");
        String user_email = sp.getString("user_email", "Unknow Email");
        String user_name = sp.getString("user_name", "Unknow Name");
        //---------------------------------Get Data from Local HP------------------------------------------------------
        userBundle.putString("user_id", userId);
        userBundle.putString("user_name", user_name);
        userBundle.putString("user_email", user_email);
        // When run from onCreate, keyword is still empty, so the bundle carries an empty keyword.
        userBundle.putString("keyword", keyword);
    }

    private void initComponent() {
        new SearchRecentSuggestions(getApplicationContext(), SearchRecentHistory.AUTHORITY, SearchRecentHistory.DATABASE_MODE_QUERIES);
        // textWatcher is a field set up when the activity object is built, so it is already
        // non-null here.
        et_search.addTextChangedListener(textWatcher);
        bt_clear.setVisibility(View.GONE);
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions return false so the editor still handles them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        int maxColumn = AppUtils.getSpanCount(getApplicationContext(), 310);
        moviesList = new ArrayList<>();

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, maxColumn);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //set data and list adapter
        adapter = new MovieAdAdapter(this, recyclerView, moviesList, false, MyApplication.showAds);
        recyclerView.setAdapter(adapter);
        // on pull refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancelling ends the old call in onFailure with isCanceled set, which fetchMovies
                // ignores, so no error view appears for it. Page 1 then reloads with the stored
                // keyword, empty if nothing has been searched yet.
                handler.removeCallbacksAndMessages(null);
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                adapter.clearMovies();
                loadMoviesDelayed(keyword, 1);
            }
        });
        // detect when scroll reach bottom
        adapter.setOnLoadMoreListener(new MovieAdAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Loads the next page only while the server's total (totalCount) exceeds the
                // adapter's item count, which includes the ad entry from page 1. A current_page of
                // 0 never loads. Otherwise the placeholder rows are removed so the list stops
                // showing a loader.
                if (totalCount > adapter.getItemCount() && current_page != 0) {
                    loadMoviesDelayed(keyword, current_page + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });
        // on item list clicked
        adapter.setOnItemClickListener(new MovieAdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Movies movie, int pos) {
                AppUtils.openMovieDetail(context, movie);
            }
        });
    }

    /**
     * Only toggles the clear button; searching waits for the keyboard's search action. Text of
     * only spaces counts as empty, so "  " keeps the button hidden.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The trimmed text is stored as keyword before the empty check, so a blank submit also empties
     * keyword for later refreshes and retries.
     */
    private void performSearch() {
        final String query = et_search.getText().toString().trim();
        keyword = query;
        if (!query.equals("")) {
            // An earlier search still waiting or on its way would land in the cleared list.
            handler.removeCallbacksAndMessages(null);
            if (callbackCall != null) callbackCall.cancel();
            adapter.clearMovies();
            showLoading(true);
            // Together with the second delay in loadMoviesDelayed, the request starts about two
            // seconds after the search action.
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadMoviesDelayed(query, 1);
                }
            }, 1000);
        } else {
            snackbar = Snackbar.make(parent_view, getResources().getString(R.string.msg_search_input), Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    /**
     * Puts the list back over any error layout, turns the refresh spinner on and posts fetchMovies
     * on handler after one second; that pending post is what removeCallbacksAndMessages drops.
     */
    private void loadMoviesDelayed(final String query, final int page) {
        toggleResultsVisibility(false);
        if (page == 1) {
            showLoading(true);
        } else {
            showLoading(true);
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                fetchMovies(query, page);
            }
        }, 1000);
    }

    private void recordAnalytic() {
        // Set screen name.
        MyApplication.defaultTracker.setScreenName("Search Movies");
        // Send a screen view.
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Search Movies", userBundle, this);
        MyApplication.logFirebaseEvent("Search Movies", MyApplication.userId);
    }

    /**
     * Turning off applies at once; turning on is posted to the view's message queue so it runs
     * after any pending layout of the SwipeRefreshLayout.
     */
    private void showLoading(final boolean show) {
        if (!show) {
            swipeRefresh.setRefreshing(show);
            return;
        }
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(show);
            }
        });
    }

    /**
     * Sends the page, query, MyApplication.loadMoreCount as the page size and both filter values;
     * page is captured so the result and any error are tied to the page asked for.
     */
    private void fetchMovies(String query, final int page) {
        callbackCall = ApiClient.createApi().searchMovies(
                AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                AppUtils.getAppSignatureHash(context), page, query, MyApplication.loadMoreCount, searchType, sortyType);
        callbackCall.enqueue(new Callback<MoviesCallback>() {
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                // Retrofit gives a null body for a non-success HTTP code, so those replies, like
                // any status other than "1", go to showErrorState.
                MoviesCallback resp = response.body();
                if (resp != null && resp.status.equals("1")) {
                    // onLoadMore compares the server's total item count with the adapter size.
                    totalCount = resp.count_total;
                    showResults(resp.data, page);
                } else {
                    showErrorState(page);
                }
            }

            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                // A cancelled call comes from a newer search or a refresh that has already cleared
                // the list, so it must not replace the screen with an error.
                if (!call.isCanceled()) showErrorState(page);
            }

        });
    }

    /**
     * Rows are appended, never replaced; only a search or refresh clears them. With ads on and 20
     * items on page 1 the adapter holds 21 rows, and onLoadMore compares totalCount with that 21.
     */
    private void showResults(List<Movies> items, int page) {
        // on first page of search result
        if (MyApplication.showAds && page == 1) {
            adapter.addMovie(placeholderMovie);
        }
        adapter.addMovies(items);
        showLoading(false);
        // An empty first page swaps the list for the no-data view, even when the ad entry was just
        // added; an empty later page leaves the earlier rows.
        if (items.size() == 0 && page == 1) {
            currentPage = page;
            showErrorView(true, AppUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search), ContextCompat.getColor(context, R.color.colorPrimary)),
                    "Tidak ada data!", "Maaf, Kami tidak dapat menemukan film/drama yang kamu cari " +
                            "berdasarkan kata kunci yang kamu kirimkan.. silahkan cari kembali menggunakan kata kunci lainya yg lebih sederhana, " +
                            "contoh misal kamu mau cari 'lets fight ghost', cukup masukan 'ghost' saja atau 'lets fight' , untuk mencari film/drama tidak harus full judulnya.");
        }
    }

    /**
     * Stores page for retry and drops the loader rows before picking the message.
     */
    private void showErrorState(int page) {
        currentPage = page;
        adapter.removeNullItems();
        showLoading(false);

        // While online, any failure, server error included, shows the no-results message; offline
        // shows the no-internet image and text.
        if (NetworkUtils.isConnected(this)) {
            showErrorView(true, AppUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search), ContextCompat.getColor(context, R.color.colorPrimary)),
                    "Tidak ada data!", "Maaf, Kami tidak dapat menemukan film/drama yang kamu cari berdasarkan kata kunci yang kamu kirimkan.." +
                            " silahkan cari kembali menggunakan kata kunci lainya yg lebih sederhana, " +
                            "contoh misal kamu mau cari 'lets fight ghost', cukup masukan 'ghost' saja atau 'lets fight' , " +
                            "untuk mencari film/drama tidak harus full judulnya.");
        } else {
            showErrorView(true, ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite), "Whoops!",
                    "No internet connections found. Check your connection or try again");
        }
    }

    /**
     * true shows the failure layout in place of the list; false restores the list, as
     * loadMoviesDelayed does when each load starts.
     */
    private void toggleResultsVisibility(boolean show) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    /**
     * Always stops the spinner first. The retry listener reads keyword and currentPage when
     * clicked, not when attached, so it uses the values current at that time.
     */
    private void showErrorView(boolean show, Drawable icon, String title, String message) {
        showLoading(false);
        View lyt_failed = findViewById(R.id.lyt_failed);
        TextView failed_title = findViewById(R.id.error_title);
        TextView failed_message = findViewById(R.id.error_description);
        ImageView failed_icon = findViewById(R.id.error_image);
        AppCompatButton bt_retry = findViewById(R.id.bt_retry);
        // The listener is set again on each call, replacing the previous one, so only a single
        // retry handler is ever attached.
        bt_retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Retries the last stored keyword with the page recorded by showErrorState or an
                // empty first page; page 1 starts again from an empty list.
                if (currentPage == 1) adapter.clearMovies();
                loadMoviesDelayed(keyword, currentPage);
            }
        });

        if (show) {
            failed_title.setText(title);
            failed_message.setText(message);
            failed_icon.setImageDrawable(icon);
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new dialog on each tap. A new choice takes effect only on the next fetch, because
     * nothing here reloads the list.
     */
    private void showFilterDialog() {
        filterDialog = new Dialog(context);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dialog_filter_search);
        filterDialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the dialog window's own attributes and changes only width and height.
        lp.copyFrom(filterDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Spinner searchTypeSpinner = filterDialog.findViewById(R.id.spinner_tipe_pencarian);
        Spinner sortTypeSpinner = filterDialog.findViewById(R.id.spinner_tipe_urutan);
        AppCompatButton bt_sp = filterDialog.findViewById(R.id.bt_simpan_fs);
        ImageButton bt_close = filterDialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.hide();
            }
        });

        // the current choice is listed first
        List searchTypeLabels = new ArrayList();
        searchTypeLabels.clear();
        if (searchType == 1) {
            searchTypeLabels.add("Pencarian Default Luas");
            searchTypeLabels.add("Paling Relevan Dengan judul");
        } else {
            searchTypeLabels.add("Paling Relevan Dengan judul");
            searchTypeLabels.add("Pencarian Default Luas");
        }
        ArrayAdapter searchTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_ku, searchTypeLabels);
        searchTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchTypeSpinner.setAdapter(searchTypeAdapter);
        searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The spinner reports its first item once when attached, and since the current choice
            // is listed first that keeps the value, e.g. searchType 2 lists "Paling Relevan Dengan
            // judul" first, which maps back to 2.
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                // map by label, as the list order follows the current choice
                if ("Pencarian Default Luas".equals(searchTypeLabels.get(position))) {
                    searchType = 1;
                } else {
                    searchType = 2;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        List sortTypeLabels = new ArrayList();
        sortTypeLabels.clear();
        if (sortyType == 1) {
            sortTypeLabels.add("Paling Terbaru");
            sortTypeLabels.add("Paling Terpopuler");
        } else {
            sortTypeLabels.add("Paling Terpopuler");
            sortTypeLabels.add("Paling Terbaru");
        }
        ArrayAdapter sortTypeAdapter = new ArrayAdapter(this, R.layout.spinner_ku, sortTypeLabels);
        sortTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortTypeSpinner.setAdapter(sortTypeAdapter);
        sortTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Same label test as above: only "Paling Terbaru" gives 1, so the initial report at
            // position 0 leaves sortyType unchanged.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // map by label, as the list order follows the current choice
                if ("Paling Terbaru".equals(sortTypeLabels.get(pos))) {
                    sortyType = 1;
                } else {
                    sortyType = 2;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        filterDialog.show();
        // The attributes are applied after show(), so full width and wrapped height take hold on
        // the window that is now showing.
        filterDialog.getWindow().setAttributes(lp);
    }

}
