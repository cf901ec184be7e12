/*
 * Runs a movie search screen: a query typed or picked from saved history goes, after two
 * one-second delays on the handler, to the search API, and the results fill a grid adapter that
 * asks for later pages on scroll. keyword is reused by refresh, load-more and retry, totalCount
 * from the server bounds load-more, currentPage holds the page to retry, and searchCall is the
 * request that a new search or refresh cancels. A filter dialog sets relevanceType and sortType,
 * which are sent with each later request. Failures and empty first pages replace the grid with an
 * error layout that has a retry button.
 */
package id.elritro.new20.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.MovieAdAdapter;
import app.adapter.SearchHistoryAdapter;
import app.network.ApiClient;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.MoviesCallback;
import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.NetworkUtils;
import id.elritro.new20.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every callback here touches views. Handler() binds to the looper of the thread that creates the
 * activity, which is the main thread. Retrofit on Android also delivers enqueue callbacks there.
 * So delayed runnables and responses never run at the same time.
 */
public class SearchActivity2 extends AppCompatActivity {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();
    private RecyclerView resultRecycler;
    private RelativeLayout searchResultLayout;
    private MovieAdAdapter movieAdapter;
    /**
     * Created empty in initViews and passed to the adapter. This class never reads or writes it
     * after that, and changes go through the adapter's add and clear methods.
     */
    private List<Movies> movies;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    private EditText searchInput;
    private ImageButton clearButton;
    private ImageButton backButton;
    private ProgressBar loadingProgress;
    private RecyclerView suggestionRecycler;
    private SearchHistoryAdapter suggestionAdapter;
    private LinearLayout suggestionLayout;

    /**
     * Filled by user_login_now from the stored user and sent with the screen event in
     * trackScreenView. keyword goes in while it is still empty, because onCreate runs before any
     * search.
     */
    Bundle analyticsParams = new Bundle();
    SharedPreferences prefs;
    /**
     * Read from private preferences, with "0" when no user is stored.
     */
    String userId;

    /**
     * Replaced by each requestMovies call and null until the first one. A cancelled call still
     * reaches onFailure, but with isCanceled true, so no error is shown for it.
     */
    private Call<MoviesCallback> searchCall = null;
    /**
     * totalCount is the server's total for the current keyword and decides whether load-more asks
     * for another page; currentPage is the last page that failed or came back empty first, which
     * retry asks for again.
     */
    private int totalCount = 0, currentPage = 0;
    /**
     * Set only by the delayed runnable in performSearch, so it lags the text box by one second.
     * Refresh, load-more and retry all reuse it, and before the first search it is empty.
     */
    private String keyword = "";
    private Context context = this;
    /**
     * Each holds 1 or 2 as chosen in the filter dialog. Both go into every requestMovies call, so
     * a change takes effect from the next request.
     */
    private int relevanceType = 1, sortType = 1;
    Dialog filterDialog;
    /**
     * Added at the head of page 1 when MyApplication.showAds is set, so it counts in getItemCount
     * when load-more compares against totalCount.
     */
    private Movies placeholderMovie = new Movies("0", "Movies Palsu", "a", "a", "", "", "", "", "", "Movies Ep Unknow", "");

    /**
     * Only toggles the clear button and never starts a search. Text made of spaces trims to length
     * 0, so the button stays hidden.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().trim().length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };



    // Metode pertama yang dipanggil saat Activity dibuat
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2); // Mengatur layout XML yang digunakan untuk tampilan Activity ini
        // This binding connects the filter button to fab_filter_search through
        // SearchActivity2_ViewBinding. All other views are looked up by hand in initViews.
        ButterKnife.bind(this); // Menghubungkan layout dengan Butter Knife untuk mempermudah inisialisasi view

        // Inisialisasi views saat Activity dibuat
        rootView = findViewById(android.R.id.content); // Mendapatkan root view dari Activity

        // Runs before trackScreenView so that analyticsParams already holds the stored user fields
        // when the screen view is logged.
        user_login_now();


        initViews();

        trackScreenView();


    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed(); // Menambahkan fungsi kembali ke layar sebelumnya saat navigasi up ditekan
        return true;
    }

    /**
     * Missing preference values fall back to "0" for the id and to placeholder name and email
     * strings. All three, plus the current keyword, are copied into analyticsParams.
     */
    public void user_login_now() {
        prefs = getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", MODE_PRIVATE);
        userId = prefs.getString("user_id", "0");

        String user_email = prefs.getString("user_email", "Unknow Email");
        String user_name = prefs.getString("user_name", "Unknow Name");


        analyticsParams.putString("user_id", userId);
        analyticsParams.putString("user_name", user_name);
        analyticsParams.putString("user_email", user_email);
        analyticsParams.putString("keyword", keyword);
    }



    /**
     * Calls clearMovies on the history adapter and makes the suggestion panel visible. It runs
     * once in initViews and on each touch of the search box; a history pick or a search hides the
     * panel again.
     */
    private void clearSuggestions() {
        suggestionAdapter.clearMovies();
        ViewUtils.show(suggestionLayout);
    }


    /**
     * Looks up every view, then wires the search box, history list, clear and back buttons. Next
     * it builds the result grid with its refresh, load-more and item-click listeners. movieAdapter
     * must exist before any search, because performSearch and the network callbacks all use it.
     */
    private void initViews() {

        loadingProgress = this.findViewById(R.id.progress_bar);
        suggestionLayout = this.findViewById(R.id.lyt_suggestion);
        searchInput = this.findViewById(R.id.et_search);
        searchInput.addTextChangedListener(this.searchTextWatcher);
        clearButton = this.findViewById(R.id.bt_clear);
        backButton = this.findViewById(R.id.bt_back);
        clearButton.setVisibility(View.GONE);
        suggestionRecycler = this.findViewById(R.id.recyclerSuggestion);
        suggestionRecycler.setLayoutManager(new LinearLayoutManager(this));

        suggestionRecycler.setHasFixedSize(true);
        suggestionAdapter = new SearchHistoryAdapter(this);

        suggestionRecycler.setAdapter(suggestionAdapter);

        // Called after setAdapter so the adapter exists. It leaves the suggestion panel showing
        // when the screen opens.
        clearSuggestions();

        this.suggestionAdapter.setOnHistoryClickListener(new SearchHistoryAdapter.OnHistoryClickListener() {
            public void onHistoryClick(View view, String query, int position) {
                // The query is put into the box first because performSearch reads the text box,
                // not this parameter.
                SearchActivity2.this.searchInput.setText(query);
                ViewUtils.hide(SearchActivity2.this.suggestionLayout);
                SearchActivity2.this.hideKeyboard();
                SearchActivity2.this.performSearch();
            }
        });

        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting empty text fires the watcher, which hides this button again.
                SearchActivity2.this.searchInput.setText("");
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchActivity2.this.finish();
            }
        });
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Other keyboard actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity2.this.hideKeyboard();
                    SearchActivity2.this.performSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.searchInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                SearchActivity2.this.clearSuggestions();
                // Returning false lets the EditText still handle the touch for focus and cursor.
                SearchActivity2.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return false;
            }
        });

        resultRecycler = this.findViewById(R.id.recyclerView);
        searchResultLayout = this.findViewById(R.id.rl_search_result);
        this.swipeRefresh = this.findViewById(R.id.swipe_refresh_layout_category);
        this.swipeRefresh.setColorSchemeResources(id.elritro.new20.R.color.orange, id.elritro.new20.R.color.green, id.elritro.new20.R.color.blue, id.elritro.new20.R.color.red);
        int spanCount = AppUtils.getSpanCount(this.getApplicationContext(), 310);
        this.movies = new ArrayList();

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);

        this.resultRecycler.setLayoutManager(layoutManager);
        this.resultRecycler.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, this.dpToPx(1), true));
        this.resultRecycler.setItemAnimator(new DefaultItemAnimator());
        // Receives the recycler, the list and the showAds flag. showMovies checks the same flag
        // when it adds the placeholder item.
        this.movieAdapter = new MovieAdAdapter(this, this.resultRecycler, this.movies, false, MyApplication.showAds);
        this.resultRecycler.setAdapter(this.movieAdapter);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.removeCallbacksAndMessages(null);
                // isExecuted is true once enqueue has run. Cancelling here keeps a late page from
                // being added to the list cleared below.
                if (SearchActivity2.this.searchCall != null && SearchActivity2.this.searchCall.isExecuted()) {
                    SearchActivity2.this.searchCall.cancel();
                }

                SearchActivity2.this.movieAdapter.clearMovies();
                // If no search has run yet, keyword is empty and page 1 is requested with an empty
                // query.
                SearchActivity2.this.startSearch(SearchActivity2.this.keyword, 1);
            }
        });
        this.movieAdapter.setOnLoadMoreListener(new MovieAdAdapter.OnLoadMoreListener() {
            public void onLoadMore(int page) {
                // Another page is fetched only while the server total exceeds the adapter's item
                // count, which includes the page-1 placeholder. Example: with totalCount 45, 21
                // items and page 1, page 2 is requested. With 45 items, or with page 0, the
                // adapter's null items are removed instead.
                if (SearchActivity2.this.totalCount > SearchActivity2.this.movieAdapter.getItemCount() && page != 0) {
                    int nextPage = page + 1;
                    MyApplication.ignoreMessage("Serach page " + nextPage);
                    SearchActivity2.this.startSearch(SearchActivity2.this.keyword, nextPage);
                } else {
                    SearchActivity2.this.movieAdapter.removeNullItems();
                }

            }
        });
        this.movieAdapter.setOnItemClickListener(new MovieAdAdapter.OnItemClickListener() {
            public void onItemClick(View view, Movies movie, int position) {
                AppUtils.openMovieDetail(SearchActivity2.this.context, movie);
            }
        });
        this.searchResultLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchActivity2.this.hideKeyboard();
            }
        });
    }


    /**
     * Reads the trimmed text, so "  ghost " becomes "ghost", and rejects an empty query with a
     * toast. Otherwise it clears the old results, saves the query to history at once and starts
     * the search one second later. Because startSearch adds its own one-second delay, page 1 is
     * requested about two seconds after the tap.
     */
    private void performSearch() {
        ViewUtils.hide(SearchActivity2.this.suggestionLayout);
        String query = SearchActivity2.this.searchInput.getText().toString().trim();
        if (!query.equals("")) {
            // An earlier search still waiting or on its way would land in the cleared list.
            handler.removeCallbacksAndMessages(null);
            if (searchCall != null) searchCall.cancel();
            movieAdapter.clearMovies();

            final String searchQuery = query;
            handler.postDelayed(new Runnable() {
                public void run() {
                    SearchActivity2.this.startSearch(searchQuery, 1);
                    // keyword is assigned after startSearch is called. The order does not matter
                    // for this request, because requestMovies receives the query as a parameter.
                    SearchActivity2.this.keyword = searchQuery;
                }
            }, 1000L);
            // Runs before the delayed search, so the query is stored even if a refresh or a newer
            // search drops that search.
            SearchActivity2.this.suggestionAdapter.saveSearch(query);
        } else {
            Toast.makeText(SearchActivity2.this, "Please fill search input", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

    }

    /**
     * The shared entry point for first pages, load-more, refresh and retry. It hides the error
     * layout, shows the spinner and, one second later, runs requestMovies with the same query and
     * page. The delay is posted on the shared handler, so a refresh or new search before it fires
     * removes it.
     */
    private void startSearch(String query, int pageNumber) {
        hideKeyboard();
        toggleFailedLayout(false);
        if (pageNumber == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                SearchActivity2.this.requestMovies(query, pageNumber);
            }
        }, 1000L);
    }



    /**
     * Sends the screen name to the default tracker and logs the same event name through two
     * MyApplication loggers: one gets analyticsParams, the other the app-wide
     * MyApplication.userId.
     */
    private void trackScreenView() {

        MyApplication.defaultTracker.setScreenName("Search Movies");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Search Movies", analyticsParams, this);
        MyApplication.logFirebaseEvent("Search Movies", MyApplication.userId);
    }

    /**
     * Converts dp to whole pixels with the screen density. Example: 1
     * dp at density 1.5 → 1.5 → rounds to 2 px.
     */
    public int dpToPx(int dp) {

        Resources resources = this.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * Showing the spinner goes through post, so it runs on a later pass of the main looper after
     * pending layout. Hiding it is applied at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            swipeRefresh.post(new Runnable() {
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }

    }

    /**
     * Builds the call from the value AppUtils.decryptDefault returns for a fixed string, the app
     * signature hash, the page, the query, the page size MyApplication.loadMoreCount and both
     * filter values. The call is stored in searchCall so it can be cancelled, then enqueued. A
     * body with status "1" updates totalCount and adds the page. A null body (as on a non-success
     * HTTP response), any other status, or a failure that is not a cancel goes to showLoadError
     * with the same page.
     */
    private void requestMovies(String query, final int pageNumber) {

        MyApplication.ignoreMessage("doing_tampilkan_moviesnya page -> " + pageNumber);
        searchCall = ApiClient.createApi().searchMovies(
                AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                AppUtils.getAppSignatureHash(context),
                pageNumber,
                query,
                MyApplication.loadMoreCount,
                relevanceType,
                sortType
        );
        searchCall.enqueue(new Callback<MoviesCallback>() {
            public void onFailure(Call<MoviesCallback> call, Throwable throwable) {
                // A cancelled call was replaced by a newer search or a refresh, so it shows
                // nothing.
                if (!call.isCanceled()) {
                    SearchActivity2.this.showLoadError(pageNumber);
                }

            }

            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback callback = response.body();
                MyApplication.ignoreMessage("MoviesCallBack " + callback);
                if (callback != null && callback.status.equals("1")) {
                    // Overwritten by every successful page, so the latest answer bounds load-more.
                    SearchActivity2.this.totalCount = callback.count_total;
                    MyApplication.ignoreMessage("data " + callback.data);
                    MyApplication.ignoreMessage("resp.count_total " + callback.count_total);
                    SearchActivity2.this.showMovies(callback.data, pageNumber);
                } else {
                    SearchActivity2.this.showLoadError(pageNumber);
                }

            }
        });
    }

    /**
     * SearchActivity2_ViewBinding attaches this to the fab_filter_search view with a debounced
     * click listener.
     */
    @OnClick
    public void fab_filter_search() {
        showFilterDialog();
    }

    /**
     * Builds a new dialog on each call. The two spinners' labels are ordered so the current choice
     * comes first, and each selection updates relevanceType or sortType immediately. Save reruns
     * performSearch with the new values, while close only hides the dialog.
     */
    private void showFilterDialog() {
        filterDialog = new Dialog(context);
        // The feature must be requested before setContentView.
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dialog_filter_search);
        filterDialog.setCancelable(true);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        Window window = filterDialog.getWindow();
        // copyFrom keeps the window's other attributes; only width and height change.
        param.copyFrom(window.getAttributes());
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Spinner input_tipe_pencarian = filterDialog.findViewById(R.id.spinner_tipe_pencarian);
        Spinner input_tipe_urutan = filterDialog.findViewById(R.id.spinner_tipe_urutan);
        Button bt_simpan = filterDialog.findViewById(R.id.bt_simpan_fs);
        ImageButton bt_close = filterDialog.findViewById(R.id.bt_close);

        // The spinner listeners have already stored the filter values, so performSearch sends
        // them. With an empty text box the toast appears and the dialog still hides.
        bt_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ocultar keyboard
                SearchActivity2.this.hideKeyboard();
                // pencarian
                SearchActivity2.this.performSearch();
                // menutup dialog
                filterDialog.hide();
            }
        });

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // menutup dialog
                filterDialog.hide();
            }
        });


        final List<String> spinnerArray = new ArrayList<>();
        spinnerArray.clear();


        // Putting the current value first matters: a spinner starts at position 0 and reports that
        // selection when set up, which then writes back the value the field already holds.
        if (relevanceType == 1) {
            spinnerArray.add("Pencarian Default Luas");
            spinnerArray.add("Paling Relevan Dengan judul");
        } else {
            spinnerArray.add("Paling Relevan Dengan judul");
            spinnerArray.add("Pencarian Default Luas");
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.spinner_ku, spinnerArray);


        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        input_tipe_pencarian.setAdapter(spinnerArrayAdapter);


        input_tipe_pencarian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selected = spinnerArray.get(position);

                // The mapping uses label text, not position, because the list order depends on the
                // current value. Example: with relevanceType 2 the list is reversed, and position
                // 0 still maps back to 2.
                if (selected.equals("Pencarian Default Luas")) {
                    relevanceType = 1;
                } else {
                    relevanceType = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        final List<String> sortLabels = new ArrayList<>();
        sortLabels.clear();


        if (sortType == 1) {
            sortLabels.add("Paling Terbaru");
            sortLabels.add("Paling Terpopuler");
        } else {
            sortLabels.add("Paling Terpopuler");
            sortLabels.add("Paling Terbaru");
        }

        ArrayAdapter<String> sortTypeAdapter = new ArrayAdapter<>(
                this, R.layout.spinner_ku, sortLabels);


        sortTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        input_tipe_urutan.setAdapter(sortTypeAdapter);


        input_tipe_urutan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selected = sortLabels.get(position);

                // The same label-based mapping: "Paling Terbaru" gives 1 and the other label gives
                // 2, whatever their positions.
                if (selected.equals("Paling Terbaru")) {
                    sortType = 1;
                } else {
                    sortType = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // tampilkan dialgo
        filterDialog.show();
        // Width and height are applied after show, to the window that exists by then.
        filterDialog.getWindow().setAttributes(param);

    }



    /**
     * Appends a page and stops the spinner. On page 1 with ads on, the placeholder goes in before
     * the items, so 20 items add 21 entries. The parameter shadows the field, and the field
     * changes here only for an empty first page, so retry then asks for page 1.
     */
    private void showMovies(List<Movies> items, int currentPage) {
        if (MyApplication.showAds && currentPage == 1) {
            movieAdapter.addMovie(placeholderMovie);
        }
        movieAdapter.addMovies(items);
        setRefreshing(false);
        // An empty first page shows the "no data" screen over the list; an empty later page
        // leaves the earlier results.
        if (items.size() == 0 && currentPage == 1) {
            this.currentPage = currentPage;
            showErrorState(true, AppUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search), ContextCompat.getColor(context, R.color.colorPrimary)), "Tidak ada data!", "Maaf, Kami tidak dapat menemukan film/drama yang kamu cari berdasarkan kata kunci yang kamu kirimkan.. silahkan cari kembali menggunakan kata kunci lainya yg lebih sederhana, contoh misal kamu mau cari 'lets fight ghost', cukup masukan 'ghost' saja atau 'lets fight' , untuk mencari film/drama tidak harus full judulnya.");

        }

    }

    /**
     * Records the failed page for retry, removes the adapter's null items and stops the spinner.
     * The message depends on connectivity: when connected it shows the same text as an empty first
     * page; when offline it shows the no-internet image and text.
     */
    private void showLoadError(int page) {
        currentPage = page;
        movieAdapter.removeNullItems();
        setRefreshing(false);

        if (NetworkUtils.isConnected(this)) {

            showErrorState(true, AppUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search), ContextCompat.getColor(context, R.color.colorPrimary)), "Tidak ada data!", "Maaf, Kami tidak dapat menemukan film/drama yang kamu cari berdasarkan kata kunci yang kamu kirimkan.. silahkan cari kembali menggunakan kata kunci lainya yg lebih sederhana, contoh misal kamu mau cari 'lets fight ghost', cukup masukan 'ghost' saja atau 'lets fight' , untuk mencari film/drama tidak harus full judulnya.");

        } else {
            showErrorState(true, ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite), "Whoops!", "No internet connections found. Check your connection or try again");

        }

    }


    /**
     * Shows either the grid or the error layout, never both. startSearch calls it with false so
     * that a new request hides an old error.
     */
    private void toggleFailedLayout(boolean state) {
        View errorLayout = this.findViewById(id.elritro.new20.R.id.lyt_failed);
        if (state) {
            resultRecycler.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            resultRecycler.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

        }

    }

    /**
     * When state is true, fills in the error layout and swaps it in for the grid. Every call also
     * stops the spinner and sets the retry listener again; that listener reads currentPage and
     * keyword when clicked, not when it is set.
     */
    private void showErrorState(boolean state, Drawable drawable, String title, String content) {
        setRefreshing(false);
        View errorLayout = this.findViewById(id.elritro.new20.R.id.lyt_failed);
        TextView errorTitle = this.findViewById(R.id.error_title);
        TextView errorContent = this.findViewById(R.id.error_description);
        ImageView errorImage = this.findViewById(R.id.error_image);
        AppCompatButton btnRetry = this.findViewById(R.id.bt_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Page 1 starts again from an empty list.
                if (SearchActivity2.this.currentPage == 1) SearchActivity2.this.movieAdapter.clearMovies();
                // Retry goes through startSearch, so it also waits one second and hides this
                // layout again.
                SearchActivity2.this.startSearch(SearchActivity2.this.keyword, SearchActivity2.this.currentPage);
            }
        });
        if (state) {
            errorTitle.setText(title);
            errorContent.setText(content);
            errorImage.setImageDrawable(drawable);
            resultRecycler.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            resultRecycler.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }

    }



}
