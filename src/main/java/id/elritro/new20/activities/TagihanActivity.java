/*
 * Shows the signed-in user's invoices as a paged list with swipe-to-refresh, load-more and a retry
 * view. loadTagihan fetches a page through Retrofit and either appends rows or shows the failure
 * layout. tagihanCall holds the latest request so refresh and onDestroy can cancel it. totalCount
 * is the server's total that stops paging, and currentPage is the page the retry button reloads.
 * user_login_now must run before trackScreen, because it fills userBundle.
 */
package id.elritro.new20.activities;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import app.adapter.InvoiceAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.TagihanCallback;
import id.elritro.new20.models.Tagihan;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagihanActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    private List<Tagihan> tagihanList;

    private SwipeRefreshLayout swipeRefresh;

    private String userId;
    private Call<TagihanCallback> tagihanCall = null;
    /**
     * The server-reported total from the last successful page. It is compared with the adapter's
     * item count to decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * Set by showError to the page that failed, so retry reloads that page rather than starting
     * over.
     */
    private int currentPage = 1;
    /**
     * Runs the delayed requests from loadPageDelayed. It is cleared on refresh and destroy so no
     * stale load fires.
     */
    private final Handler handler = new Handler();

    private Context context = this;

    Bundle userBundle = new Bundle();

    /**
     * Converts dp to pixels with the display density and rounds the result. At density 2.0,
     * dpToPx(1) returns 2, and at 1.5 it also returns 2.
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagihan);

        user_login_now();

        setupToolbar();

        trackScreen();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed loads are dropped and the running request is cancelled, so no reply
        // reaches the views of a destroyed activity. The cancelled call's onFailure is ignored
        // through isCanceled.
        handler.removeCallbacksAndMessages(null);
        if (tagihanCall != null) tagihanCall.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Tagihan");
        }
    }

    /**
     * Copies the user's id, name and email from MyApplication into userBundle for trackScreen. A
     * userId of "0" means no signed-in user and opens WelcomeActivity.
     */
    public void user_login_now() {
        userId = MyApplication.userId;
        String email = MyApplication.userEmail;
        String name = MyApplication.userName;

        userBundle.putString("user_id", userId);
        userBundle.putString("user_name", name);
        userBundle.putString("user_email", email);

        if (userId.equals("0")) {
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        tagihanList = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new InvoiceAdapter(this, recyclerView, tagihanList);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops any delayed load and cancels a running request, so an old reply cannot
                // append rows after the list is cleared.
                handler.removeCallbacksAndMessages(null);
                if (tagihanCall != null) {
                    if (tagihanCall.isExecuted()) {
                        tagihanCall.cancel();
                    }
                }
                adapter.clear();
                loadPageDelayed(1);
            }
        });

        adapter.setOnLoadMoreListener(new InvoiceAdapter.InvoiceLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Requests the next page only while the server total exceeds the rows shown. With
                // totalCount 25 and 20 rows after page 2, page 3 loads, while 25 rows ends paging.
                // A page of 0 also ends paging.
                if (totalCount > adapter.getItemCount() && page != 0) {
                    loadPageDelayed(page + 1);
                } else {
                    adapter.removeNulls();
                }
            }
        });
        adapter.setOnItemClickListener(new InvoiceAdapter.OnInvoiceClickListener() {
            @Override
            public void onInvoiceClick(View view, Tagihan tagihan, int position) {

                AppUtils.openTagihanDetail(context,tagihan);

            }
        });

        setFailedViewVisible(false);
        // The first load starts immediately, without the one-second delay that refresh and retry
        // use.
        loadTagihan(1);
    }


    private void loadTagihan(int page) {
        setRefreshing(true);
        // The call is kept in tagihanCall so refresh and onDestroy can cancel it. Results arrive
        // later on the callbacks below.
        tagihanCall = ApiClient.createApi()
                .getInvoices(
                        AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                        AppUtils.getAppSignatureHash(context),
                        MyApplication.userId,
                        page
                );

        tagihanCall.enqueue(new Callback<TagihanCallback>() {
            @Override
            public void onFailure(Call<TagihanCallback> call, Throwable t) {
                // A cancelled call still reports failure. Skipping it keeps a refresh or destroy
                // from showing the error view.
                if (!call.isCanceled()) {
                    {
                        Drawable imgError = ContextCompat.getDrawable(context, R.drawable.ic_ghost);
                        showError(page, "Ada Kesalahan saat mengambil data, silahkan coba kembali!", imgError);
                    }
                }
            }

            @Override
            public void onResponse(Call<TagihanCallback> call, Response<TagihanCallback> response) {
                TagihanCallback call_tagihan = response.body();
                // A null body, which Retrofit gives for unsuccessful HTTP responses, shows the
                // generic message. A body with another status shows the server's own error text.
                if (call_tagihan != null && call_tagihan.status.equals("1")) {
                    // totalCount is updated only on success, so a failed page leaves the earlier
                    // total in place.
                    totalCount = call_tagihan.count_total;
                    showTagihan(call_tagihan.data);
                } else {
                    Drawable imgError = ContextCompat.getDrawable(context, R.drawable.pembayaran);
                    String errorReason = call_tagihan != null
                            ? call_tagihan.error
                            : "Ada Kesalahan saat mengambil data, silahkan coba kembali!";
                    showError(page, errorReason, imgError);
                }
            }
        });
    }

    private void showTagihan(List<Tagihan> tagihans) {
        adapter.appendInvoices(tagihans);
        setFailedViewVisible(false);
        // An empty later page leaves the earlier rows.
        if (tagihans.size() == 0 && adapter.getItemCount() == 0) {
            setFailedViewVisible(true);
        }
        setRefreshing(false);
    }

    /**
     * Records the failed page for the retry button and calls adapter.removeNulls. It then picks
     * the view content: the no-connection image and text when NetworkUtils reports offline,
     * otherwise the given message and image.
     */
    private void showError(int page, String message, Drawable drawable) {
        currentPage = page;
        adapter.removeNulls();
        setRefreshing(false);

        if (NetworkUtils.isConnected(context)) {
            showErrorView(true, drawable, "Opppsss!", message);
        } else {
            String errorMessage = "No internet connections found. Check your connection or try again";
            Drawable imgNoConnection = ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite);
            showErrorView(true, imgNoConnection, "Whoops!", errorMessage);
        }

        setRefreshing(false);
    }


    /**
     * Hides the failure layout, shows the spinner and runs loadTagihan after 1000 ms on the
     * handler. Both refresh and retry go through here.
     */
    private void loadPageDelayed(final int page) {
        int delayMillis = 1000;
        setFailedViewVisible(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTagihan(page);
            }
        }, delayMillis);
    }

    /**
     * Turning the spinner on is posted to the view's queue, so it applies after pending work such
     * as layout. Turning it off applies at once.
     */
    private void setRefreshing(boolean refresh) {
        if (!refresh) {
            swipeRefresh.setRefreshing(refresh);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refresh);
                }
            });
        }
    }

    private void setFailedViewVisible(boolean visible) {
        View viewFailed = findViewById(R.id.lyt_failed);
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            viewFailed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            viewFailed.setVisibility(View.GONE);
        }
    }

    /**
     * The retry listener is rebound on each call and reloads currentPage through loadPageDelayed.
     * With show true, the error text and image are filled in and the list is swapped for
     * lyt_failed, while false swaps them back.
     */
    private void showErrorView(boolean show, Drawable drawable, String errorTitle, String messageDescription) {
        setRefreshing(false);

        View lyt_failed = findViewById(R.id.lyt_failed);
        TextView failed_title = findViewById(R.id.error_title);
        TextView failed_description = findViewById(R.id.error_description);
        ImageView failed_image = findViewById(R.id.error_image);
        final AppCompatButton bt_retry = findViewById(R.id.bt_retry);

        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageDelayed(currentPage);
            }
        });

        if (show) {
            failed_title.setText(errorTitle);
            failed_description.setText(messageDescription);
            failed_image.setImageDrawable(drawable);
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the screen to the analytics tracker and sends events through
     * MyApplication.logFbEvent and logFirebaseEvent. The Facebook event carries userBundle, so
     * user_login_now must have run first.
     */
    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Tagihan");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        MyApplication.logFbEvent("Tagihan", userBundle, this);

        MyApplication.logFirebaseEvent("Tagihan", "user id : "+ MyApplication.userId);
    }
}
