/*
 * Shows the newest movies in a paged grid rendered by MovieAdAdapter, fetched page by page with
 * Retrofit. initViews sets up the grid, swipe refresh, load-more and clicks, then requests page 1
 * at once; scheduleLoad queues later pages, refreshes and retries on handler with a one-second
 * delay. When MyApplication.showAds is true, showMovies puts placeholderMovie ahead of page 1, and
 * load-more subtracts that row before comparing with totalCount. Responses end in showMovies,
 * showErrorView or showLoadError, which swap the list with the shared lyt_failed view, and
 * retryPage tells the retry button which page to request.
 */
package app.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.NativeAdsManager;

import app.adapter.MovieAdAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.callbacks.MoviesCallback;
import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestMoviesFragment extends Fragment {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();

    /**
     * Inflated layout that supplies every view lookup and Context; set in onCreateView before
     * initViews.
     */
    private View rootView;

    private RecyclerView recyclerView;
    private MovieAdAdapter adapter;
    private List<Movies> movies;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Requests a single native ad when the views are set up.
     */
    private NativeAdsManager adsManager;

    /**
     * Latest request; onRefresh cancels it, and onFailure ignores the resulting cancellation.
     */
    private Call<MoviesCallback> call = null;

    /**
     * count_total from the last successful response; load-more compares it with the adapter count
     * minus the placeholder row.
     */
    private int totalCount=0;
    /**
     * Page the retry button requests; both error paths set it to the page that failed.
     */
    private int retryPage=1;

    /**
     * Fixed Movies row added at the top of page 1 when MyApplication.showAds is true. The same
     * instance is added again on each page 1 load.
     */
    private Movies placeholderMovie = new Movies("0","Movies Palsu","a","a","","","","","","Movies Ep Unknow","");

    public static LatestMoviesFragment newInstance() {
        return new LatestMoviesFragment();
    }

    /**
     * Init Views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_repeat, container, false);
        initViews();

        return rootView;
    }

    private void initViews() {
        adsManager = new NativeAdsManager(rootView.getContext(), MyApplication.fbNative1, 1);
        adsManager.loadAds();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        int spanCount = AppUtils.getSpanCount(rootView.getContext(), 310);
        movies=new ArrayList<>();

        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, rootView.getResources()), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The fourth argument is false here and true in PopularMoviesFragment; the adapter also
        // receives MyApplication.showAds.
        adapter = new MovieAdAdapter(rootView.getContext(), recyclerView, movies, false, MyApplication.showAds);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending loads and the running request are both stopped before clearMovies, so no
                // older page is appended to the new list.
                handler.removeCallbacksAndMessages(null);
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                // Page 1 follows after the delay; totalCount keeps its old value until the new
                // response arrives.
                adapter.clearMovies();
                scheduleLoad(1);
            }
        });

        adapter.setOnLoadMoreListener(new MovieAdAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // The adapter passes the last loaded page, so page 3 leads to page 4. Paging stops
                // once the adapter's count reaches totalCount or page is 0, and then only the
                // loading rows are removed.
                // The placeholder row that users who see ads get is not counted in the total.
                if (totalCount > adapter.getItemCount() - (MyApplication.showAds ? 1 : 0) && page != 0) {
                    scheduleLoad(page + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });

        // on item list clicked
        adapter.setOnItemClickListener(new MovieAdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Movies movie, int pos) {
                AppUtils.openMovieDetail(rootView.getContext(), movie);
            }
        });

        setEmptyVisible(false);
        // The first page is requested without scheduleLoad's delay.
        loadMovies(1);
    }

    /**
     * Hides the empty view and starts the spinner now, then runs loadMovies(page) 1000 ms later on
     * handler; each call queues its own load.
     */
    private void scheduleLoad(final int page) {
        setEmptyVisible(false);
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

    private void loadMovies(final int page) {
        setRefreshing(true);
        // Sends the decryptDefault value, the app signature hash, the page and the page size
        // loadMoreCount, with no user id. The call is stored before enqueue so a refresh can
        // cancel it.
        call = ApiClient.createApi().getNewMovies(AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(rootView.getContext()), page, MyApplication.loadMoreCount);
        call.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                // A null body, as Retrofit gives for non-2xx responses, or any status other than
                // "1" is treated as an error.
                if (resp != null && resp.status.equals("1") ) {
                    // The total is stored before showMovies so the next load-more compares against
                    // the newest count.
                    totalCount=resp.count_total;
                    showMovies(resp.data,page);
                    setRefreshing(false);
                } else {
                    // Non-success responses show a fixed error view directly, without
                    // showLoadError's connectivity check and without removeNullItems.
                    Drawable imgIcon = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
                    showErrorView(true, imgIcon, "Opppsss!", "Ada kesalahan saat memuat data, silahkan coba kembali.");
                    setRefreshing(false);
                    // Set after the view is shown; the retry listener reads it only when clicked,
                    // so the order works.
                    retryPage = page;
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable th) {
                // Skips calls cancelled by onRefresh, so the reload is not covered by an error
                // view.
                if (!call.isCanceled()) {
                    showLoadError(page);
                }
            }
        });
    }

    private void showMovies(List<Movies> resp, int page) {
        // The placeholder is added before the rows so it sits first in the list.
        if (MyApplication.showAds && page == 1) {
            adapter.addMovie(placeholderMovie);
        }
        adapter.addMovies(resp);
        setEmptyVisible(false);
        // An empty first page hides the list; an empty later page leaves the earlier rows.
        if (resp.size() == 0 && page == 1) {
            setEmptyVisible(true);
        }
        setRefreshing(false);
    }

    /**
     * Swaps the list with lyt_failed, which showErrorView also fills; here its contents stay as
     * last set.
     */
    private void setEmptyVisible(boolean mode) {
        View emptyView = rootView.findViewById(R.id.lyt_failed);
        if (mode) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Request failures other than cancellations end here: it stores the page for retry, removes
     * the loading rows and stops the spinner, then chooses the message by
     * NetworkUtils.isConnected.
     */
    private void showLoadError(int page) {
        retryPage = page;
        adapter.removeNullItems();
        setRefreshing(false);
        if (NetworkUtils.isConnected(rootView.getContext())) {
            Drawable imgIcon = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
            showErrorView(true, imgIcon, "Opppsss!", "Something went wrong!, please try again!");
        } else {
            Drawable imgIcon = ContextCompat.getDrawable(rootView.getContext(), R.drawable.img_no_internet_satellite);
            showErrorView(true, imgIcon, "Whoops!", "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    /**
     * Sets the retry listener again on each call, and the listener reads retryPage when clicked.
     * When act is false it only restores the list and leaves the text.
     */
    private void showErrorView(boolean act, Drawable icon, String title, String desp) {
        View errorView = rootView.findViewById(R.id.lyt_failed);
        TextView titleView = rootView.findViewById(R.id.error_title);
        TextView despView = rootView.findViewById(R.id.error_description);
        ImageView imgView = rootView.findViewById(R.id.error_image);
        AppCompatButton btnRetry = rootView.findViewById(R.id.bt_retry);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleLoad(retryPage);
            }
        });

        if (act) {
            titleView.setText(title);
            despView.setText(desp);
            imgView.setImageDrawable(icon);
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Turning the spinner on is posted so it applies once the view is attached and laid out, as
     * when called from initViews; turning it off applies at once.
     */
    private void setRefreshing(final boolean mode) {
        if (!mode) {
            swipeRefresh.setRefreshing(mode);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(mode);
                }
            });
        }
    }
}
