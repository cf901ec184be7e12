/*
 * Shows the favorite movies of MyApplication.userId in a paged grid, fetched with Retrofit and
 * rendered by FbAdMovieAdapter together with a native ads manager. onCreateView inflates the
 * layout, and initViews wires the grid, swipe refresh, load-more and clicks, then requests page 1
 * directly. Later pages, refreshes and retries go through scheduleLoad, which posts loadMovies on
 * handler after one second. loadMovies keeps its request in call so a refresh can cancel it, and
 * its callbacks end in showMovies or showError. Both switch between the list and the shared
 * lyt_failed view, while totalCount and retryPage carry paging and retry state between callbacks.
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

import app.adapter.FbAdMovieAdapter;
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

public class FavoriteMoviesFragment extends Fragment {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();
    /**
     * Inflated layout; every view lookup and Context in this class comes from it, so it is set
     * before initViews runs.
     */
    private View rootView;

    private RecyclerView recyclerView;
    private FbAdMovieAdapter adapter;
    /**
     * Backing list given to the adapter at construction; the fragment changes rows only through
     * adapter calls.
     */
    private List<Movies> movies;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Asks for a single native ad; loadAds is started before the manager is handed to the adapter.
     */
    private NativeAdsManager adsManager;

    /**
     * Most recent request. onRefresh cancels it so an old page cannot arrive after clearMovies,
     * and onFailure checks isCanceled to stay silent for that case.
     */
    private Call<MoviesCallback> call = null;

    /**
     * count_total from the last successful response. Load-more continues while it exceeds the
     * adapter's item count: a total of 45 with 40 items requests another page, and a total of 40
     * with 40 items stops.
     */
    private int totalCount=0;
    /**
     * Page the retry button reloads; each error path sets it to the page that failed. It starts at
     * 1, which covers a failure of the first load.
     */
    private int retryPage=1;

    public static FavoriteMoviesFragment newInstance() {
        return new FavoriteMoviesFragment();
    }

    /**
     * Init Views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_repeat, container, false);
        initViews();

        return rootView;
    }

    /**
     * Initiate elements
     */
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

        adapter = new FbAdMovieAdapter(rootView.getContext(), movies, recyclerView, true, adsManager);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removes queued delayed loads first, so a page requested before the refresh
                // cannot run after the list is cleared.
                handler.removeCallbacksAndMessages(null);
                // isExecuted skips a call that was never enqueued; a cancelled call reaches
                // onFailure, which shows nothing for it.
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                // Clears the rows before scheduling page 1; totalCount keeps the old total until
                // the new response replaces it.
                adapter.clearMovies();
                scheduleLoad(1);
            }
        });

        adapter.setOnLoadMoreListener(new FbAdMovieAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // No placeholder row is subtracted here, since showMovies never adds one to this
                // adapter. Page 0 or a reached total ends paging, and removeNullItems takes away
                // the loading rows.
                if (totalCount > adapter.getItemCount() && page != 0) {
                    scheduleLoad(page + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });

        // on item list clicked
        adapter.setOnItemClickListener(new FbAdMovieAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Movies movie, int pos) {
                    AppUtils.openMovieDetail(rootView.getContext(), movie);
            }
        });

        // The first page is requested at once, skipping scheduleLoad's one-second delay; the empty
        // view is hidden before any response.
        setEmptyVisible(false);
        loadMovies(1);
    }

    private void loadMovies(final int page) {
        setRefreshing(true);
        // Sends the value from AppUtils.decryptDefault, the app signature hash, the page, the user
        // id and the page size loadMoreCount. The call is stored before enqueue so a refresh can
        // cancel it.
        call = ApiClient.createApi().getFavoriteMovies(AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(rootView.getContext()), page, MyApplication.userId, MyApplication.loadMoreCount);
        call.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                // A null body, which Retrofit gives for non-2xx responses, or a status other than
                // "1" takes the error branch.
                if (resp != null && resp.status.equals("1") ) {
                    totalCount=resp.count_total;
                    showMovies(resp.data);
                } else {
                    // Non-success responses pass the no-favorites icon and message, but showError
                    // still replaces them with the offline message when there is no connection.
                    setRefreshing(false);
                    retryPage = page;
                    Drawable imgIcon = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_no_fav_pink);
                    showError(page, "Kamu belum ada memasukan film atau drama ke list favorit kamu!.", imgIcon);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable th) {
                // Calls cancelled by onRefresh arrive here; skipping them keeps the error view off
                // the list being reloaded.
                if (!call.isCanceled()) {
                    Drawable imgIcon = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
                    showError(page, "Ada Kesalahan saat mengambil data, silahkan coba kembali!", imgIcon);
                }
            }
        });
    }

    private void showMovies(List<Movies> resp) {
        // Rows are added before the checks, so getItemCount below already counts them.
        adapter.addMovies(resp);
        setEmptyVisible(false);
        // An empty page swaps the list for the empty view when no earlier rows exist.
        if (resp.size() == 0 && adapter.getItemCount() == 0) {
            setEmptyVisible(true);
        }
        setRefreshing(false);
    }

    /**
     * Shared error path: it records the page for retry, removes the loading rows and stops the
     * spinner, then picks the message. When connected it shows the caller's img and error; when
     * offline, the satellite image and connection text replace them.
     */
    private void showError(int page, String error, Drawable img) {
        retryPage = page;
        adapter.removeNullItems();
        setRefreshing(false);
        if (NetworkUtils.isConnected(rootView.getContext())) {
            Drawable erroIcon = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
            showErrorView(true, img, "Opppsss!", error);
        } else {
            Drawable erroIcon = ContextCompat.getDrawable(rootView.getContext(), R.drawable.img_no_internet_satellite);
            showErrorView(true, erroIcon, "Whoops!", "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    /**
     * Hides the empty view and starts the spinner now, then runs loadMovies(page) 1000 ms later on
     * handler. Two calls within that second each queue their own load.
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

    /**
     * Swaps the list with lyt_failed, the same view showErrorView fills. Showing it here leaves
     * its title, text and image as showErrorView last set them, or as the layout defines them.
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
     * Turning the spinner on is posted so it runs once the view is attached and laid out, as when
     * initViews calls it during onCreateView; turning it off applies at once.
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

    /**
     * Fills and shows lyt_failed and sets the retry listener again on each call. The listener
     * reads retryPage when clicked, so it uses the page of the latest error. When active is false
     * it only swaps visibility back and keeps the old text.
     */
    private void showErrorView(boolean active, Drawable icon, String title, String desp) {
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

        if (active) {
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
}
