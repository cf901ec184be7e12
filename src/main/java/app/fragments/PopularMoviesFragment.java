/*
 * Shows popular movies in a paged grid rendered by MovieAdAdapter, loaded page by page with
 * Retrofit. initViews wires the grid, swipe refresh, load-more and clicks, then asks for page 1 at
 * once. Refreshes, retries and later pages go through scheduleLoad, which runs loadMovies after a
 * second on handler. When MyApplication.showAds is true, page 1 starts with placeholderMovie and
 * load-more counts one row fewer. Errors from either callback switch the grid to the shared
 * lyt_failed view, whose retry button restarts the list.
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

public class PopularMoviesFragment extends Fragment {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();
    /**
     * Layout inflated in onCreateView; all view lookups and the Context come from it.
     */
    private View rootView;

    private RecyclerView recyclerView;
    private MovieAdAdapter adapter;
    private List<Movies> movies;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Latest request, stored so onRefresh can cancel it; the cancelled call's onFailure then does
     * nothing.
     */
    private Call<MoviesCallback> call = null;

    /**
     * count_total from the last successful response. Refresh does not reset it.
     */
    private int totalCount=0;

    /**
     * Row with id "0" put ahead of page 1 when MyApplication.showAds is true; the same instance is
     * reused on each page 1 load.
     */
    private Movies placeholderMovie = new Movies("0","Movies Palsu","a","a","","","","","","Movies Ep Unknow","");

    public static PopularMoviesFragment newInstance() {
        return new PopularMoviesFragment();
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

    /**
     * Initiate elements
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        int spanCount = AppUtils.getSpanCount(rootView.getContext(), 310);
        movies=new ArrayList<>();

        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, rootView.getResources()), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new MovieAdAdapter(rootView.getContext(), recyclerView, movies, true, MyApplication.showAds);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending delayed loads and the running request are stopped before the clear, so
                // no older page is appended to the new list.
                handler.removeCallbacksAndMessages(null);
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                adapter.clearMovies();
                // The reload goes through the one-second delay like any later page.
                scheduleLoad(1);
            }
        });

        adapter.setOnLoadMoreListener(new MovieAdAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Compared against the server's total, without the placeholder row users who see
                // ads have. The adapter passes the last loaded page, so page 2 requests page 3.
                // Page 0 or a reached total only removes the loading rows.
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
        // Page 1 is requested at once, without scheduleLoad's delay.
        loadMovies(1);
    }

    /**
     * Hides the empty view, starts the spinner and runs loadMovies(page) 1000 ms later on handler;
     * calls made within that second each queue their own load.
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
        // Sends the decryptDefault value, the app signature hash, the page and loadMoreCount rows
        // per page; the call is stored before enqueue so a refresh can cancel it.
        call = ApiClient.createApi().getPopularMovies(AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(rootView.getContext()), page, MyApplication.loadMoreCount);
        call.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                // A null body, as Retrofit gives for non-2xx codes, or a status other than "1"
                // goes to the error view.
                if (resp != null && resp.status.equals("1") ) {
                    // Every page reports the same total of all rows.
                    totalCount = resp.count_total;
                    // showMovies also stops the spinner, so the success branch needs no separate
                    // call.
                    showMovies(resp.data,page);
                } else {
                    // Non-success responses show a fixed message directly, with no connectivity
                    // check and no removeNullItems; the spinner is then stopped here.
                    Drawable imgIcon = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
                    showErrorView(true, imgIcon, "Opppsss!", "Ada kesalahan saat memuat data, silahkan coba kembali.");
                    setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable th) {
                // Cancellations from onRefresh are ignored so the reloading list is not hidden.
                if (!call.isCanceled()) {
                    showLoadError(page);
                }
            }
        });
    }

    private void showMovies(List<Movies> resp, int page) {
        // The placeholder goes in first, then the page's rows, so it stays at the top.
        if (MyApplication.showAds && page == 1) {
            adapter.addMovie(placeholderMovie);
        }
        adapter.addMovies(resp);
        setEmptyVisible(false);
        // An empty first page shows the empty view; an empty later page leaves the earlier rows.
        if (resp.size() == 0 && page == 1) {
            setEmptyVisible(true);
        }
        setRefreshing(false);
    }

    /**
     * Swaps the list with lyt_failed, the view showErrorView fills; its texts are left as last
     * set.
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
     * Request failures other than cancellations end here. The loading rows are removed and the
     * spinner stops before the message is chosen by NetworkUtils.isConnected at that moment.
     */
    private void showLoadError(int currentPage) {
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
     * Fills and shows lyt_failed and sets the retry listener again on each call; when act is false
     * it only restores the list.
     */
    private void showErrorView(boolean act, Drawable icon, String title, String desp) {
        View errorView = rootView.findViewById(R.id.lyt_failed);
        TextView titleView = rootView.findViewById(R.id.error_title);
        TextView despView = rootView.findViewById(R.id.error_description);
        ImageView imgView = rootView.findViewById(R.id.error_image);
        AppCompatButton btnRetry = rootView.findViewById(R.id.bt_retry);

        // Retry always requests page 1 into a cleared list, whichever page failed.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.clearMovies();
                scheduleLoad(1);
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
     * Showing the spinner is posted so it takes effect once the view is attached and laid out, as
     * when initViews calls it; hiding it applies at once.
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
