/*
 * Shows a paged grid of TV channels, loaded from the API through ChannelAdapter. When ads are
 * enabled, a blocking progress dialog is shown first. Then, on the first visit of the day, an
 * interstitial ad is shown; on later visits a native ad is loaded. Only when that ad closes, loads
 * or fails does setupList build the grid and fetch page 1. The day is tracked in the "ads_tv"
 * preferences, keyed by the current date. Paging, refresh, retry and the error screens use the
 * same flow as the category list: a one-second delayed load, totalCount versus adapter size, and
 * currentPage kept for retry. Tapping a channel opens its URL outside the app or in
 * YoutubeActivity.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.analytics.HitBuilders;

import app.adapter.ChannelAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.ChannelCallback;
import id.elritro.new20.models.Channel;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelActivity extends AppCompatActivity {
    // Runs the delayed loads; a refresh drops those still waiting.
    private final android.os.Handler handler = new android.os.Handler();
    Bundle params = new Bundle();
    /**
     * Preferences named "ads_tv". Each key is a date in yyyy/MM/dd form, and the value "1" marks
     * that the interstitial was displayed that day.
     */
    SharedPreferences prefs;
    private Activity activity;
    private String userId;
    private NativeAdsManager nativeAdsManager;
    private com.google.android.gms.ads.AdView adView;
    private AdView bannerAdView;
    /**
     * Set from count_total on each successful response. The load-more listener compares it with
     * the adapter's item count.
     */
    private int totalCount = 0;
    /**
     * Written only by showLoadError, so retry asks again for the page that failed.
     */
    private int currentPage = 1;
    private Context context = this;
    /**
     * The latest channel request, kept so a refresh can cancel it.
     */
    private Call<ChannelCallback> channelCall = null;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChannelAdapter adapter;
    private List<Channel> channels;
    /**
     * Formatted once in onCreate. The interstitial listener reuses it, so the flag is written
     * under the date on which the screen was opened.
     */
    private String todayDate;
    private ProgressDialog progressDialog;

    /**
     * Converts dp to pixels with the display metrics and rounds. For example, dp 2 at density 3.0
     * gives 6.
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_online);
        activity = this;
        user_login_now();
        setupToolbar();
        trackScreen();

        prefs = getSharedPreferences("ads_tv", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        todayDate = sdf.format(new Date());
        // A missing key gives the default "0". For example, the first open on a given date reads
        // "0" and takes the interstitial path. After the interstitial has been displayed,
        // reopening on the same date reads "1" and takes the native-ad path.
        String data = prefs.getString(todayDate, "0");
        if (MyApplication.showAds) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Sedang memuat channel TV dan iklan...");
            // Back does not close the dialog, but a tap outside does. Either way, the list is
            // still built only from the ad callbacks.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
            showBannerAd();
            if (data.equals("0")) {
                showInterstitialAd();
            } else {
                showNativeAd();
            }

        } else {
            // With ads off, the grid is built right away and no dialog is shown.
            setupList();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) progressDialog.dismiss();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("TV Online Korea");
        }
    }

    public void user_login_now() {
        userId = MyApplication.userId;
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;
        params.putString("user_id", userId);
        params.putString("user_name", user_name);
        params.putString("user_email", user_email);
        // A user id of "0" sends the user to WelcomeActivity. finish() returns normally, so the
        // rest of onCreate still runs afterwards.
        if (userId.equals("0")) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void showNativeAd() {
        // The list is set up once the native ad has loaded or failed.
        NativeAdsManager tvAdsManager = new NativeAdsManager(this, MyApplication.fbNative2, 1);
        // Both callbacks dismiss the dialog and build the list, so the screen opens whether or not
        // the ad arrives. Nothing in this path writes the daily flag.
        tvAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                progressDialog.dismiss();
                setupList();
            }

            @Override
            public void onAdError(AdError adError) {
                MyApplication.ignoreMessage("FauNative TV error " + adError.getErrorMessage());
                progressDialog.dismiss();
                setupList();
            }
        });
        tvAdsManager.loadAds();
    }

    private void showInterstitialAd() {
        // The list is set up once the interstitial has closed or failed to load. Once shown, today
        // takes the native path.
        final InterstitialAd interstitialAd = new InterstitialAd(this, MyApplication.fbInterstitialTv);
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The flag is written only when the ad is actually displayed. A load error leaves
                // the day at "0", so the next open tries the interstitial again.
                prefs.edit().putString(todayDate, "1").apply();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The list is built only after the user closes the ad, so the channel request
                // starts behind it, not during it.
                progressDialog.dismiss();
                setupList();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                MyApplication.ignoreMessage("FauInt TV error " + adError.getErrorMessage());
                progressDialog.dismiss();
                setupList();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, while the progress dialog is still up.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                MyApplication.ignoreMessage("FauInt TV Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                MyApplication.ignoreMessage("FauInt TV LogImpression");
            }
        };
        // The listener is attached through the load config; the callbacks above fire only for this
        // load.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    private void setupList() {
        nativeAdsManager = new NativeAdsManager(this, MyApplication.fbNative1, 1);
        nativeAdsManager.loadAds();

        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_category);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        // This span count is used for the layout manager, while the spacing decoration below is
        // built with a column count of 1.
        int spanCount = AppUtils.getSpanCount(this, 150);

        channels = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(manager);
        int spacing = dpToPx(2);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, spacing, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChannelAdapter(this, recyclerView, channels);

        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops any queued delayed load and cancels the running request. The
                // cancelled request's onFailure skips the error screen. The refresh then clears
                // the adapter and reloads page 1 after one second.
                handler.removeCallbacksAndMessages(null);
                if (channelCall != null && channelCall.isExecuted()) {
                    channelCall.cancel();
                }
                adapter.clear();
                loadPageDelayed(1);
            }
        });

        adapter.setOnLoadMoreListener(new ChannelAdapter.ChannelLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Another page is requested only while totalCount exceeds the adapter's item count
                // and page is non-zero. For example, totalCount 40 with 20 items at page 1 loads
                // page 2. Otherwise removeNulls is called and nothing is fetched.
                if (totalCount > adapter.getItemCount() && page != 0) {
                    loadPageDelayed(page + 1);
                } else {
                    adapter.removeNulls();
                }
            }
        });

        adapter.setOnItemClickListener(new ChannelAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(View view, final Channel channel, int position) {
                // The match is case-sensitive. Names containing "SBS" open the URL through
                // ACTION_VIEW in whatever app handles it; every other channel goes to
                // YoutubeActivity with the URL in the "url" extra.
                if (channel.channel_name.contains("SBS")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channel.channel_url));
                    startActivity(intent);
                } else {
                    Intent myIntent = new Intent(context, YoutubeActivity.class);
                    myIntent.putExtra("url", channel.channel_url);
                    context.startActivity(myIntent);
                }
            }
        });

        // The list is made visible before the first request. Page 1 is fetched with no delay.
        setEmptyState(false);
        loadChannels(1);
    }

    private void showLoadError(final int page) {
        // The retry button reads this value when it is clicked.
        currentPage = page;

        adapter.removeNulls();
        setRefreshing(false);

        // Show error state
        if (NetworkUtils.isConnected(context)) {
            showErrorState(true,
                    ContextCompat.getDrawable(context, R.drawable.ic_ghost),
                    "Opppsss!",
                    "Something went wrong!, please try again!");
        } else {
            showErrorState(true,
                    ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite),
                    "Whoops!",
                    "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    /**
     * Shows the spinner, then starts the load one second later on the shared handler. A refresh
     * can still drop it before it runs.
     */
    private void loadPageDelayed(final int page) {
        setEmptyState(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        // Load the page after a one-second delay
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        loadChannels(page);
                    }
                }, 1000);
    }

    private void showBannerAd() {
        LinearLayout adContainer = findViewById(R.id.bannerContainer);
        AppUtils.loadBanner(activity, adContainer);
    }

    /**
     * The call is stored in channelCall before it is enqueued, so a refresh can cancel it while it
     * is in flight.
     */
    private void loadChannels(final int page) {
        setRefreshing(true);

        channelCall = ApiClient.createApi().getChannels(
                AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                AppUtils.getAppSignatureHash(context),
                page,
                MyApplication.loadMoreCount);

        channelCall.enqueue(new Callback<ChannelCallback>() {
            @Override
            public void onFailure(final Call<ChannelCallback> call, Throwable th) {
                // Every failure shows the throwable's message in an alert. The error screen is
                // shown only when the call was not cancelled.
                MyApplication.showAlertDialog("Fail di: " + th.getMessage(), context);
                if (!call.isCanceled()) {
                    showLoadError(page);
                }
            }

            @Override
            public void onResponse(Call<ChannelCallback> call, Response<ChannelCallback> response) {
                ChannelCallback callback = response.body();
                // Channels count as a success only with status "ok", unlike the "1" checked for
                // movies. A null body, which Retrofit gives for non-2xx responses, counts as a
                // failure too.
                if (callback == null || callback.status.equals("ok") == false) {
                    MyApplication.showAlertDialog("Fail di status tidak ok", context);
                    showLoadError(page);
                    return;
                }

                // Updated before the rows are appended, so the next load-more check uses the new
                // total.
                totalCount = callback.count_total;
                showChannels(callback.posts);
            }
        });
    }

    private void showChannels(List<Channel> channels) {
        adapter.appendChannels(channels);

        setEmptyState(false);
        // An empty later page leaves the earlier rows.
        if (channels.size() == 0 && adapter.getItemCount() == 0) {
            MyApplication.showAlertDialog("failed karna size nya 0", context);
            setEmptyState(true);
        }
        setRefreshing(false);
    }

    /**
     * Switching the spinner off is immediate. Switching it on is posted to the view's queue, so it
     * also works before the first layout.
     */
    private void setRefreshing(final boolean isRefresh) {
        if (!isRefresh) {
            swipeRefreshLayout.setRefreshing(isRefresh);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(isRefresh);
                }
            });
        }
    }

    /**
     * Toggles between the grid and the shared lyt_failed view without changing its texts.
     * showErrorState is the version that fills them in.
     */
    private void setEmptyState(boolean state) {
        View emptyView = findViewById(R.id.lyt_failed);

        if (state) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showErrorState(boolean state, Drawable icon, String title, String description) {
        setRefreshing(false);
        View emptyView = findViewById(R.id.lyt_failed);
        TextView txtTitle = findViewById(R.id.error_title);
        TextView txtDesc = findViewById(R.id.error_description);
        ImageView image = findViewById(R.id.error_image);
        AppCompatButton btRetry = findViewById(R.id.bt_retry);
        // The listener is rebound on each error and reads currentPage only when clicked, so it
        // retries the most recently failed page.
        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageDelayed(currentPage);
            }
        });

        if (state) {
            txtTitle.setText(title);
            txtDesc.setText(description);
            image.setImageDrawable(icon);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("TV Online");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("TV Online", params, this);
        // The Firebase event carries the user id, where the other screens send a category or
        // artist name.
        MyApplication.logFirebaseEvent("TV Online", MyApplication.userId);
    }
}
