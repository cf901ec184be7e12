/*
 * Lists an artist's movies in a grid through FbAdMovieAdapter, which also receives a native ads
 * manager. Pages are loaded through a Retrofit call. setupViews wires up the grid, pull-to-refresh
 * and load-more, then loads page 1 straight away. Later pages, refreshes and retries go through
 * loadPageDelayed, which posts the load on handler after one second. The latest call is kept so a
 * refresh can cancel it, and totalCount from each response decides whether more pages exist.
 * currentPage holds the page that last failed, and the retry button reloads that page.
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

public class ArtistMoviesFragment extends Fragment {

    private RecyclerView recyclerView;
    private FbAdMovieAdapter adapter;
    private List < Movies > movies;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    private String artistId;

    //Facebook ads
    private NativeAdsManager adsManager;

    /**
     * Replaced by each loadMovies call, so only the newest request can be cancelled by a refresh.
     */
    private Call < MoviesCallback > call = null;
    private final Handler handler = new Handler();
    /**
     * The item total reported by the server. Load-more compares it with the adapter's count to
     * decide whether to request another page.
     */
    private int totalCount = 0;
    /**
     * Set only when a load fails, and read by the retry button when it is clicked.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_repeat, container, false);

        artistId = getArguments().getString("a_id");

        setupViews();

        return rootView;
    }

    private void setupViews() {

        //Facebook ads
        adsManager = new NativeAdsManager(rootView.getContext(), MyApplication.fbNative1, 1);
        // Requests one native ad before the adapter is built. The same manager is then passed to
        // the adapter.
        adsManager.loadAds();

        recyclerView = rootView.findViewById(R.id.recycler_view);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        int widthdp = 310;

        int spacing = 2;

        // Number of columns from AppUtils.getSpanCount for a 310 dp item width; spacing is
        // converted from 2 dp to pixels below.
        int spanCount = AppUtils.getSpanCount(rootView.getContext(), widthdp);

        movies = new ArrayList< >();
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(
                new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(spacing, rootView.getResources()), true));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new FbAdMovieAdapter(rootView.getContext(), movies, recyclerView, true, adsManager);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isExecuted is true once enqueue has run, so a request in flight is cancelled.
                // Its onFailure then sees isCanceled and shows no error.
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                // A next page still waiting to load would land in the cleared list.
                handler.removeCallbacksAndMessages(null);

                adapter.clearMovies();

                loadPageDelayed(1);
            }
        });

        adapter.setOnLoadMoreListener(new FbAdMovieAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {

                // The page number from the adapter is moved on by one. For example, with
                // totalCount 45 and 30 items held, currentPage + 1 is requested. Once the adapter
                // holds 45 or more, or the page is 0, no request is made and removeNullItems is
                // called on the adapter instead.
                if (totalCount > adapter.getItemCount() && currentPage != 0) {
                    loadPageDelayed(currentPage + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });

        adapter.setOnItemClickListener(new FbAdMovieAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Movies movie, int position) {
                AppUtils.openMovieDetail(rootView.getContext(), movie);
            }
        });

        toggleEmptyView(false);

        // Page 1 loads at once here, without the one-second delay that refreshes and later pages
        // use.
        loadMovies(1);
    }


    /**
     * Sends the request with an app signature hash, the page, the artist id and
     * MyApplication.loadMoreCount as the page size. When status is "1", totalCount is updated and
     * the page is appended. Any other status, or an empty body, shows the error state for this
     * page.
     */
    private void loadMovies(final int currentPage) {
        setRefreshing(true);
        call = ApiClient.createApi().getMoviesByArtist(AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(rootView.getContext()), currentPage, artistId, MyApplication.loadMoreCount);

        call.enqueue(new Callback < MoviesCallback > () {

            @Override
            public void onFailure(Call < MoviesCallback > call, Throwable t) {
                // A call cancelled by pull-to-refresh fails without showing anything.
                if (!call.isCanceled()) {
                    Drawable errorImage = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
                    showError(currentPage, "Ada Kesalahan saat mengambil data, silahkan coba kembali!", errorImage);
                }
            }

            @Override
            public void onResponse(Call < MoviesCallback > call, Response < MoviesCallback > response) {

                MoviesCallback responseMovies = response.body();

                if (responseMovies != null) {
                    if (responseMovies.status.equals("1")) {

                        totalCount = responseMovies.count_total;

                        showMovies(responseMovies.data);

                    } else {
                        setRefreshing(false);

                        ArtistMoviesFragment.this.currentPage = currentPage;

                        Drawable errorImage = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_no_fav_pink);
                        showError(currentPage, "Kamu belum ada memasukan film atau drama ke list favorit kamu!.", errorImage);
                    }
                } else {
                    setRefreshing(false);

                    ArtistMoviesFragment.this.currentPage = currentPage;

                    Drawable errorImage = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_no_fav_pink);
                    showError(currentPage, "Kamu belum ada memasukan film atau drama ke list favorit kamu!.", errorImage);
                }

            }
        });
    }

    private void showMovies(List < Movies > items) {
        // An empty page shows the empty view only when no earlier page is listed.
        adapter.addMovies(items);
        toggleEmptyView(false);
        if (items.size() == 0 && adapter.getItemCount() == 0) {
            toggleEmptyView(true);
        }
        setRefreshing(false);
    }

    /**
     * Records the failing page for the retry button. If a network is connected it shows the given
     * image and message, otherwise a no-internet message. Either way the list is hidden, so
     * earlier pages stay out of view until loadPageDelayed shows the list again.
     */
    private void showError(int currentPage, String errorMessage, Drawable drawable) {
        ArtistMoviesFragment.this.currentPage = currentPage;
        adapter.removeNullItems();
        setRefreshing(false);
        if (NetworkUtils.isConnected(rootView.getContext())) {
            showErrorState(true, drawable, "Opppsss!", errorMessage);
        } else {
            showErrorState(true, ContextCompat.getDrawable(rootView.getContext(), R.drawable.img_no_internet_satellite), "Whoops!", "No internet connections found. Check your connection or try again");
        }

        setRefreshing(false);
    }

    /**
     * Both branches start the spinner. The load itself runs one second later on handler, and a
     * refresh in between removes it before it runs.
     */
    private void loadPageDelayed(final int currentPage) {
        toggleEmptyView(false);
        if (currentPage == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                loadMovies(currentPage);
            }
        }, 1000);
    }

    private void toggleEmptyView(boolean show) {

        View failedView = rootView.findViewById(R.id.lyt_failed);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        }
    }

    /**
     * Turning the spinner on is posted to the layout's queue to run later; turning it off takes
     * effect at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            swipeRefresh.post(new Runnable() {
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        } else {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Sets the retry listener again on each call. The listener reloads the currentPage held when
     * it is clicked, after the one-second delay. When show is false, only the visibility of the
     * list and the failed view is switched back.
     */
    private void showErrorState(boolean show, Drawable drawable, String title, String message) {

        View failedView = rootView.findViewById(R.id.lyt_failed);
        TextView errorTitle = rootView.findViewById(R.id.error_title);
        TextView errorMessage = rootView.findViewById(R.id.error_description);
        ImageView failedImage = rootView.findViewById(R.id.error_image);

        AppCompatButton buttonRetry = rootView.findViewById(R.id.bt_retry);
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageDelayed(currentPage);
            }
        });

        if (show) {

            errorTitle.setText(title);
            errorMessage.setText(message);
            failedImage.setImageDrawable(drawable);

            recyclerView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        }
    }
}
