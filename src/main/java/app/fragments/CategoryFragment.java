/*
 * Shows every category in a grid and opens CategoryDetailActivity for the one tapped, passing its
 * id and name. loadCategories fetches the list in one Retrofit call and showCategories appends it.
 * Failures go to onLoadFailed and showErrorView, whose retry button reloads through
 * reloadPageDelayed. Swipe refresh drops queued loads, cancels a running one, clears the adapter
 * and reloads after a one-second delay on the shared handler.
 */
package app.fragments;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.elritro.new20.R;
import id.elritro.new20.activities.CategoryDetailActivity;
import id.elritro.new20.callbacks.CategoryCallback;
import id.elritro.new20.models.Category;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.NetworkUtils;
import app.adapter.CategoryAdapter;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final Handler handler = new Handler();

    private View rootView;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The request in flight, kept so swipe refresh can cancel it.
     */
    private Call<CategoryCallback> categoryCall = null;
    /**
     * Size of the last successful reply; load-more compares it with the adapter's item count.
     */
    private int totalCount = 0;
    /**
     * List handed to the adapter when it is built.
     */
    private List<Category> categories;

    /**
     * Takes no arguments, and the fragment reads none.
     */
    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_repeat, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        // Column count comes from AppUtils.getSpanCount with 120 as its argument, giving narrower
        // tiles than the rating grid; spacing is 2 dp.
        int mNoOfColumns = AppUtils.getSpanCount(rootView.getContext(), 120);
        categories = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(rootView.getContext(), mNoOfColumns);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, rootView.getResources()), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CategoryAdapter(rootView.getContext(), categories, recyclerView, true);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Queued loads are removed and an enqueued call cancelled before clearing, so no
                // older reply is appended to the new list; the cancelled call's onFailure then
                // does nothing.
                handler.removeCallbacksAndMessages(null);
                if (categoryCall != null && categoryCall.isExecuted()) categoryCall.cancel();
                adapter.clear();
                reloadPageDelayed(1);
            }
        });

        adapter.setOnLoadMoreListener(new CategoryAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // With a reply of 12 categories and an item count of 12, the condition fails, so
                // null entries are removed and no request is made.
                if (totalCount > adapter.getItemCount() && page != 0) {
                    reloadPageDelayed(page + 1);
                } else {
                    adapter.removeNulls();
                }
            }
        });

        adapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, Category category, int position) {
                // The detail screen receives the category as the "category_id" and "category_name"
                // extras.
                Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
                intent.putExtra("category_id", category.id);
                intent.putExtra("category_name", category.name);
                startActivity(intent);
            }
        });

        // The first load runs at once, without the one-second delay.
        setFailedViewVisible(false);
        loadCategories(1);
    }

    /**
     * Hides the failed layout, shows the spinner and schedules a load after 1000 ms on the shared
     * handler, where swipe refresh can still remove it.
     */
    private void reloadPageDelayed(final int page) {
        setFailedViewVisible(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                loadCategories(1);
            }
        }, 1000);
    }

    private void loadCategories(int page) {
        setRefreshing(true);
        // The request carries only the decryptDefault result and the app signature hash, with no
        // page; page is passed on only to onLoadFailed.
        categoryCall = ApiClient.createApi().getCategories(AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(rootView.getContext()));
        categoryCall.enqueue((new Callback<CategoryCallback>() {
            @Override
            public void onResponse(Call<CategoryCallback> call, Response<CategoryCallback> response) {
                CategoryCallback resp = response.body();
                if (resp != null && resp.status.equals("1")) {
                    // The whole list comes in one reply, so its size is the total: load-more below
                    // then asks for nothing more.
                    totalCount = resp.data.size();
                    showCategories(resp.data);
                } else {
                    // A null body or a status other than "1" shows the generic error with the
                    // ghost image, then stops the spinner.
                    Drawable drawable =  ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
                    showErrorView(true, drawable, "Opppsss!", "Ada kesalahan saat memuat data, silahkan coba kembali.");
                    setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<CategoryCallback> call, Throwable t) {
                // Cancelled calls, which come from swipe refresh, are skipped.
                if (!call.isCanceled()) {
                    onLoadFailed(page);
                }
            }
        }));
    }

    private void showCategories(List<Category> items) {
        adapter.appendItems(items);
        setFailedViewVisible(false);
        // An empty reply hides the list and shows the failed layout with whatever title and
        // message were last set in it.
        if (items.size() == 0) {
            setFailedViewVisible(true);
        }
        setRefreshing(false);
    }

    private void setFailedViewVisible(boolean visible) {
        View lyt_failed = rootView.findViewById(R.id.lyt_failed);
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    private void onLoadFailed(int page) {
        // Removes the adapter's null entries and stops the spinner; the page is not kept, since
        // retry always reloads from page 1.
        adapter.removeNulls();
        setRefreshing(false);
        // Connectivity picks the message: connected devices get the generic error, offline ones
        // the no-internet image.
        if (NetworkUtils.isConnected(rootView.getContext())) {
            Drawable drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_ghost);
            showErrorView(true, drawable, "Opppsss!", "Something went wrong!, please try again!");
        } else {
            Drawable drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.img_no_internet_satellite);
            showErrorView(true, drawable, "Whoops!", "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    /**
     * Does not stop the spinner itself; each caller does. The retry listener is bound again on
     * every call and reloads after the delay.
     */
    private void showErrorView(boolean show, Drawable drawable, String title, String message) {
        View lyt_failed = rootView.findViewById(R.id.lyt_failed);
        TextView tvTitle = rootView.findViewById(R.id.error_title);
        TextView tvMessage = rootView.findViewById(R.id.error_description);
        ImageView imageView = rootView.findViewById(R.id.error_image);
        AppCompatButton btRetry = rootView.findViewById(R.id.bt_retry);
        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPageDelayed(1);
            }
        });

        // With show true, the texts and image are filled in before the list is swapped for the
        // failed layout; with false only visibility changes.
        if (show) {
            tvTitle.setText(title);
            tvMessage.setText(message);
            imageView.setImageDrawable(drawable);
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    private void setRefreshing(final boolean refreshing) {
        // Turning off is immediate; turning on is posted to the view's message queue, so it also
        // works during setup.
        if (!refreshing){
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
}
