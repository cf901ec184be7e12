/*
 * Shows the pinned movies from the server's pin endpoint in a grid with native ads and paged
 * loading. setupViews builds the grid and adapter, wires pull-to-refresh, load-more and item
 * clicks, then fetches page 1 at once. Later pages and refreshes go through loadPageDelayed, which
 * waits one second on the shared handler before calling loadMovies. Each reply either appends rows
 * through showMovies or swaps the grid for the failure layout, storing the page in currentPage so
 * the retry button asks for it again. The field call holds the latest request so a refresh can
 * cancel it, and the failure a cancelled call reports is ignored.
 */
package app.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class PinFragment extends Fragment {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();

    public static PinFragment newInstance() {
        return new PinFragment();
    }

    private View rootView;

    private RecyclerView recyclerView;
    private FbAdMovieAdapter adapter;
    /**
     * Created in setupViews and passed to the adapter; this class changes its rows only through
     * adapter calls.
     */
    private List<Movies> movies;
    /**
     * The latest request from loadMovies; it stays null until the first load, and a refresh
     * cancels it only once it has been enqueued.
     */
    private Call<MoviesCallback> call = null;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * count_total from the last successful reply; onLoadMore asks for another page only while it
     * is above the adapter's item count.
     */
    private int totalCount = 0;
    /**
     * The page the retry button reloads; it is set only when a load fails or the server answers
     * with an error, so it stays 1 until a failure and keeps the last failed page after later
     * successes.
     */
    private int currentPage = 1;

    /**
     * Requests one native ad with the id in MyApplication.fbNative1; the adapter is given this
     * same manager in setupViews.
     */
    private NativeAdsManager adsManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pin, container, false);
        // setupViews and setupSpinner both look up views in rootView, so it must be inflated
        // first; setupViews also starts the first load before the view is returned.
        setupViews();
        setupSpinner();
        return rootView;
    }

    private void setupViews() {
        adsManager = new NativeAdsManager(rootView.getContext(), MyApplication.fbNative1, 1);
        adsManager.loadAds();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        int numCol = AppUtils.getSpanCount(rootView.getContext(), 310);
        movies = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(rootView.getContext(), numCol);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, rootView.getResources()), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FbAdMovieAdapter(rootView.getContext(), movies, recyclerView, true, adsManager);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removes the delayed loads still waiting, so an older page cannot be appended
                // after the clear below.
                handler.removeCallbacksAndMessages(null);
                // enqueue marks a call executed, so this cancels the request in flight; its
                // onFailure then sees isCanceled and shows no error.
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                adapter.clearMovies();
                // Page 1 is fetched again after the one-second delay, with the spinner already
                // turned on.
                loadPageDelayed(1);
            }
        });

        adapter.setOnLoadMoreListener(new FbAdMovieAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Fetches more only while the server total exceeds what the adapter holds:
                // totalCount 45, 20 items and current_page 2 give loadPageDelayed(3). Otherwise,
                // or when current_page is 0, no request is made and the adapter's null entries are
                // removed.
                if (totalCount > adapter.getItemCount() && current_page != 0) {
                    loadPageDelayed(current_page + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });

        adapter.setOnItemClickListener(new FbAdMovieAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Movies movie, int position) {
                AppUtils.openMovieDetail(rootView.getContext(), movie);
            }
        });

        // The grid starts out visible, and page 1 is requested at once, without the delay that
        // refresh and paging use.
        setFailedVisible(false);
        loadMovies(1);
    }

    final List<String> spinnerItems = new ArrayList<>();
    private void setupSpinner() {
        Spinner spinner = rootView.findViewById(R.id.pilihan);
        // spinnerItems is a field that outlives the view, so it is emptied first; otherwise each
        // new onCreateView would append the five labels again.
        spinnerItems.clear();
        spinnerItems.add("Populer Sepanjang Masa");
        spinnerItems.add("Populer Kemarin");
        spinnerItems.add("Populer Minggu Ini");
        spinnerItems.add("Populer Bulan Ini");
        spinnerItems.add("Populer Bulan Lalu");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_ku, spinnerItems);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner.setVisibility(View.GONE);
    }

    private void loadMovies(final int page) {
        setRefreshing(true);
        // The key query value is AppUtils.decryptDefault of this fixed string; hs is the app
        // signature hash from AppUtils, and limit is MyApplication.loadMoreCount.
        String auth_token = AppUtils.decryptDefault("HhWiBKkKgmB+Gu2+5dondVfo5m+36Gz5XSx3hJgaJ9glazskeu633hHbSZseVMpL");
        // Kept in the field so onRefresh can cancel it; each load replaces the previous reference.
        call = ApiClient.createApi().getPinnedMovies(auth_token, AppUtils.getAppSignatureHash(rootView.getContext()), page, MyApplication.loadMoreCount);
        call.enqueue(new Callback<MoviesCallback>() {
            // On Android, Retrofit runs these callbacks on the main thread, so they can touch
            // views directly.
            @Override
            public void onResponse(retrofit2.Call<MoviesCallback> call, Response<MoviesCallback> response) {
                // body() is null for a non-2xx reply or an empty body; that case and any status
                // other than "1" show the error screen, stop the spinner and keep page for the
                // retry button.
                MoviesCallback resp = response.body();
                if (resp != null && resp.status.equals("1")) {
                    totalCount = resp.count_total;
                    showMovies(resp.data);
                } else {
                    Drawable myDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
                    showError(true, myDrawable, "Opppsss!", "Ada kesalahan saat memuat data, silahkan coba kembali.");
                    setRefreshing(false);
                    currentPage = page;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MoviesCallback> call, Throwable t) {
                // A call cancelled by onRefresh also ends here; this check stops it from covering
                // the freshly cleared grid with an error.
                if (!call.isCanceled()) {
                    showLoadError(page);
                }
            }
        });
    }

    private void showMovies(List<Movies> data) {
        // Rows are added before the count check, so getItemCount already includes them; if the
        // first page comes back empty, the failure layout is shown with whatever texts it last
        // held.
        adapter.addMovies(data);
        setFailedVisible(false);
        // An empty later page leaves the earlier rows.
        if (data.size() == 0 && adapter.getItemCount() == 0) {
            setFailedVisible(true);
        }
        setRefreshing(false);
    }

    private void setFailedVisible(boolean visible) {
        // Looked up again on each call; the grid and lyt_failed are kept mutually exclusive, one
        // visible and the other gone.
        final View lyt_failed = rootView.findViewById(R.id.lyt_failed);
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    private void loadPageDelayed(final int page) {
        setFailedVisible(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }
        final Runnable r = new Runnable() {
            public void run() {
                loadMovies(page);
            }
        };
        // Posted on the shared handler so onRefresh can remove it; after 1000 ms the request
        // starts, and loadMovies turns the spinner on again.
        handler.postDelayed(r, 1000);
    }

    private void showError(boolean show, Drawable imageResource, String title, String message) {
        View lyt_failed = rootView.findViewById(R.id.lyt_failed);
        TextView failed_title = rootView.findViewById(R.id.error_title);
        TextView failed_message = rootView.findViewById(R.id.error_description);
        ImageView failed_image = rootView.findViewById(R.id.error_image);
        AppCompatButton bt_retry = rootView.findViewById(R.id.bt_retry);
        // The listener is set again on every call and reads currentPage at click time, so it
        // retries whichever page failed last.
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPageDelayed(currentPage);
            }
        });
        // When show is false, the texts and image are left as they were and only the visibility
        // changes.
        if (show) {
            failed_title.setText(title);
            failed_message.setText(message);
            failed_image.setImageDrawable(imageResource);
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    private void showLoadError(int page) {
        // Saved first so the retry button targets this page; the adapter's null entries are then
        // removed before the error is shown.
        currentPage = page;
        adapter.removeNullItems();
        setRefreshing(false);

        // NetworkUtils.isConnected picks the screen: a generic error when a connection exists, and
        // a no-internet image and message otherwise.
        if (NetworkUtils.isConnected(rootView.getContext())) {
            Drawable myDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
            showError(true, myDrawable, "Opppsss!", "Something went wrong!, please try again!");
        } else {
            Drawable myDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.img_no_internet_satellite);
            showError(true, myDrawable, "Whoops!", "No internet connections found. Check your connection or try again");
        }

        setRefreshing(false);
    }

    private void setRefreshing(final boolean refreshing) {
        // A true value is posted to swipeRefresh, and View.post holds the runnable until the view
        // is attached, which matters when this runs from onCreateView; false is applied at once.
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
}
