/*
 * Fetches download links for one video, lets the user open or download them, and runs the
 * rewarded-ad flow that subclasses gate downloads with. A subclass calls setupDownload from
 * onCreate, which binds views, reads the extras and hides the links, then sets premiumFlag and
 * calls requestDownloadLink, which usually ends in requestLinks. requestLinks posts to the server
 * and fills the link, cookie and button fields that the click handlers read later. The ad button
 * leads through showRewardAd and loadAdmobReward to onRewarded, which hands control to the
 * subclass's onRewardSuccess; a close or exit without reward ends in onRewardFailed.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import id.elritro.new20.R;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What DAbiasa and DAFast share: the download links for the video passed in the intent extras
 * (file_name, url_main) from one generate_link_*.php request, their browser and direct buttons,
 * and the rewarded ad that opens more downloads.
 */
abstract class DownloadLinksActivity extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous listeners below can pass the activity as a Context.
     */
    Context context = this;
    @BindView(R.id.txt_filename) TextView txt_filename;
    @BindView(R.id.btd_browser_360) AppCompatButton btd_browser_360;
    @BindView(R.id.btd_browser_480) AppCompatButton btd_browser_480;
    @BindView(R.id.btd_browser_720) AppCompatButton btd_browser_720;
    @BindView(R.id.btd_dirrect_360) AppCompatButton btd_dirrect_360;
    @BindView(R.id.btd_dirrect_480) AppCompatButton btd_dirrect_480;
    @BindView(R.id.btd_dirrect_720) AppCompatButton btd_dirrect_720;
    @BindView(R.id.pb_main) ProgressBar pb_main;
    /**
     * Created in setupDownload and used by showRewardAd and onDestroy, so setupDownload must run
     * before either.
     */
    ProgressDialog progressDialog;
    /**
     * One bundle is reused for every logged event; keys added later, such as error or error_code,
     * stay in it for the events that follow.
     */
    Bundle logBundle = new Bundle();
    /**
     * Each link holds "0" when the server has no file at that resolution, and stays null until
     * the server's first successful answer.
     */
    String link360, link480, link720, fileName, mainUrl, cookies;
    /**
     * Null when MyApplication.encryptApiUrl gives no key; requestLinks then sends an empty powder
     * parameter.
     */
    String apiKey;
    /**
     * Sent as the premium query parameter: "yes" only for users without ads.
     */
    String premiumFlag = "no";
    /**
     * The screen's name in the logged events, e.g. "Download Biasa".
     */
    private String screenName;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Same object as context, typed as Activity for loadBannerAd.
     */
    private Activity activity = this;
    /**
     * Set by onRewarded and reset by the close and left-application callbacks, so each ad shown is
     * judged on its own reward.
     */
    private Boolean rewardGranted = false;

    /** Shows or hides the screen's link buttons. */
    abstract void showLinks(boolean visible);

    /** Asks the server for the links, or shows why the user can't have them yet. */
    abstract void requestDownloadLink();

    /** What today's granted reward opens. */
    abstract void onRewardSuccess();

    /**
     * Binds the layout and reads the extras; the caller goes on from there. title is the toolbar's.
     */
    void setupDownload(int layout, String title, String screenName) {
        // Content and binding come first: showLinks, called at the end, touches subclass views
        // that ButterKnife.bind fills.
        setContentView(layout);
        ButterKnife.bind(this);
        this.screenName = screenName;

        apiKey = MyApplication.encryptApiUrl();
        // A null key only warns; setup and the later request still go ahead.
        if (apiKey == null) {
            MyApplication.showAlertDialog("Sepertinya ada kesalahan dalam menerbitkan key untuk akses api, jika ini muncul terus menerus harap laporkan ke admin", context);
        }
        progressDialog = new ProgressDialog(context);

        fileName = getIntent().getStringExtra("file_name");
        mainUrl = getIntent().getStringExtra("url_main");
        // Missing extras become empty strings so later text, logging and Uri.encode calls never
        // meet null.
        if (fileName == null) {
            fileName = "";
        }
        if (mainUrl == null) {
            mainUrl = "";
        }
        txt_filename.setText(fileName);

        logBundle.putString("user_id", MyApplication.userId);
        logBundle.putString("user_name", MyApplication.userName);
        logBundle.putString("user_email", MyApplication.userEmail);
        logBundle.putString("download_file", fileName);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle(fileName);
        }
        MyApplication.logFbEvent(screenName, logBundle, context);
        MyApplication.logFirebaseEvent(screenName, fileName);
        showLinks(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar's up arrow like the back key; returning true marks the event handled.
        onBackPressed();
        return true;
    }

    void loadBanner() {
        LinearLayout container = (LinearLayout) findViewById(R.id.bannerContainer);
        // Layouts without a bannerContainer simply get no banner.
        if (container != null) {
            AppUtils.loadBannerAd(activity, container);
        }
    }

    @OnClick(R.id.bt_tonton_iklan)
    public void bt_tonton_iklan() {
        showRewardAd();
    }

    @OnClick(R.id.bt_upgrade)
    public void bt_upgrade() {
        MyApplication.logFirebaseEvent("Klik Upgrade", "From " + getClass().getSimpleName());
        startActivity(new Intent(context, ActivityPremium.class));
    }

    @OnClick(R.id.btd_browser_360)
    public void btd_browser_360() {
        // Each button passes the link field as it is at click time; before the first successful
        // answer it is null and the tap does nothing.
        openInBrowser(link360);
    }

    @OnClick(R.id.btd_browser_480)
    public void btd_browser_480() {
        openInBrowser(link480);
    }

    @OnClick(R.id.btd_browser_720)
    public void btd_browser_720() {
        openInBrowser(link720);
    }

    @OnClick(R.id.btd_dirrect_360)
    public void btd_dirrect_360() {
        // The quality label is prefixed to the saved name: "360p " with a fileName of Movie.mp4
        // gives "360p Movie.mp4".
        downloadDirect(link360, "360p ");
    }

    @OnClick(R.id.btd_dirrect_480)
    public void btd_dirrect_480() {
        downloadDirect(link480, "480p ");
    }

    @OnClick(R.id.btd_dirrect_720)
    public void btd_dirrect_720() {
        downloadDirect(link720, "720p ");
    }

    private void openInBrowser(String link) {
        // "0" is the no-file marker; the response handler also hides the button then.
        if (link != null && !link.equals("0")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }
    }

    private void downloadDirect(String link, String quality) {
        if (link != null && !link.equals("0")) {
            MyApplication.logFbEvent(screenName + " Dirrect", logBundle, context);
            // The cookies come from the same server answer as the link.
            AppUtils.downloadFile(context, link, quality + fileName, cookies);
        }
    }

    /**
     * Hides the links while loading. A status of "1" fills the buttons (noLinks shows when the
     * server has none); any other status shows the server's error text with a retry.
     */
    void requestLinks(String path, String query, final String noLinks, final String errorCode) {
        // Hiding first means a repeated request never shows links from an earlier answer while the
        // new one loads.
        showLinks(false);
        pb_main.setVisibility(View.VISIBLE);
        String apiUrl = MyApplication.getApiUrl();
        String key = MyApplication.getApiKey();

        // The query string carries tipe, the key from getApiKey, the encoded mainUrl, the
        // subclass's extra parameters and premiumFlag; DAbiasa adds "&ep=...&aid=...", DAFast adds
        // nothing.
        StringRequest strReq = new StringRequest(Request.Method.POST, apiUrl + path + "?tipe=download&key=" + key + "&id=" + Uri.encode(mainUrl) + query + "&premium=" + premiumFlag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getString throws JSONException for any missing key, which lands in
                            // the catch below; fields assigned before the missing key keep their
                            // new values.
                            if (jObj.getString("status").equals("1")) {
                                cookies = jObj.getString("cookies_new");
                                link360 = jObj.getString("360p");
                                link480 = jObj.getString("480p");
                                link720 = jObj.getString("720p");
                                String link360Size = jObj.getString("360p_size");
                                String link480Size = jObj.getString("480p_size");
                                String link720Size = jObj.getString("720p_size");
                                btd_dirrect_360.setText("Download 360p (SD) " + link360Size);
                                btd_dirrect_480.setText("Download 480p (ND) " + link480Size);
                                btd_dirrect_720.setText("Download 720p (HD) " + link720Size);
                                // Both buttons of a missing resolution are hidden.
                                showLinkButtons(btd_browser_360, btd_dirrect_360, link360);
                                showLinkButtons(btd_browser_480, btd_dirrect_480, link480);
                                showLinkButtons(btd_browser_720, btd_dirrect_720, link720);
                                // Only when all three resolutions are "0" does the noLinks alert
                                // appear; the panel is still shown below, with every button
                                // hidden.
                                if (link360.equals("0") && link480.equals("0") && link720.equals("0")) {
                                    MyApplication.showAlertDialog(noLinks, context);
                                }
                                pb_main.setVisibility(View.GONE);
                                showLinks(true);
                            } else {
                                // A status other than "1" must carry an error field, or the
                                // JSONException path shows the generic message instead.
                                showErrorDialog(jObj.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorDialog("Ada kesalahan saat mencoba mendapatkan link download");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures and HTTP error statuses; errorCode tells
                // which screen's request failed.
                logBundle.putString("error", error.toString());
                MyApplication.logFbEvent("volley error " + screenName, logBundle, context);
                showErrorDialog("Tidak dapat terhubung ke server : " + errorCode);
            }
        }) {
            // Volley sends these as the form-encoded POST body next to the query string, so
            // mainUrl needs no Uri.encode here.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("powder", apiKey == null ? "" : apiKey);
                params.put("tipe", "download");
                params.put("alternatif", mainUrl);
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, which is why they can change views
        // directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, path);
    }

    /**
     * "0" hides both buttons of a resolution; any other value, even an empty string, shows them.
     */
    private void showLinkButtons(AppCompatButton browserButton, AppCompatButton directButton, String link) {
        int visibility = link.equals("0") ? View.GONE : View.VISIBLE;
        browserButton.setVisibility(visibility);
        directButton.setVisibility(visibility);
    }

    private void showRewardAd() {
        MyApplication.logFbEvent("RewardAds Request", logBundle, context);
        MyApplication.logFirebaseEvent("RewardAds Request", "From " + getClass().getSimpleName());

        // Not cancelable, so the user waits until the reward callbacks dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sedang memuat iklan...");
        showLoading();
        // The dialog shown above is dismissed by the loaded, failed, closed or left-application
        // callbacks.
        loadAdmobReward();
    }

    private void loadAdmobReward() {
        // A new listener is set on every tap, replacing the one from any earlier tap.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                MyApplication.logFbEvent("Admob Rewarded", logBundle, context);
                // Set before onRewardSuccess so a close that follows counts as rewarded.
                rewardGranted = true;
                MyApplication.logFbEvent("RewardAds Success", logBundle, context);
                // onRewardSuccess may start a new link request while the ad is still open; a full
                // watch then goes on to onRewardedVideoAdClosed, which only resets the flag and
                // dismisses the dialog.
                onRewardSuccess();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Leaving the app before a reward counts as a failure; after a reward it only
                // resets the flag.
                if (!rewardGranted) {
                    MyApplication.logFbEvent("AdmobReward Force Closed", logBundle, context);
                    onRewardFailed();
                    dismissLoading();
                }
                rewardGranted = false;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (!rewardGranted) {
                    MyApplication.logFbEvent("AdmobReward Closed", logBundle, context);
                    onRewardFailed();
                }
                rewardGranted = false;
                dismissLoading();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                logBundle.putInt("error_code", errorCode);
                MyApplication.logFbEvent("AdmobReward Error", logBundle, context);
                dismissLoading();
                // A failed load shows MyApplication.msgRewardError; the user can retry only by
                // tapping the ad button again.
                MyApplication.showAlertDialog(MyApplication.msgRewardError, context);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                dismissLoading();
                MyApplication.logFbEvent("AdmobReward Show", logBundle, context);
                // Loading ends here, so the dialog is gone before the ad starts; the closed
                // callback's dismiss then finds nothing showing.
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }
        });

        // The listener is set before loadAd so the loaded callback is in place to show the ad.
        rewardedVideoAd.loadAd(MyApplication.admobReward, new AdRequest.Builder().build());
    }

    private void onRewardFailed() {
        MyApplication.logFbEvent("RewardAds Failed", logBundle, context);
        Toast.makeText(this, "Reward Gagal!!!, silahkan coba kembali", Toast.LENGTH_LONG).show();
        MyApplication.showAlertDialog("reward kamu gagal,! biasanya ini terjadi karna kamu menutup iklan video atau kamu tidak mengeklik iklan banner!", context);
    }

    private void showLoading() {
        // Guarded so repeated taps do not show the dialog twice; dismissLoading is guarded the
        // same way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hides both the progress bar and the links, so only Yes brings content back by repeating the
     * request.
     */
    private void showErrorDialog(String msg) {
        pb_main.setVisibility(View.GONE);
        showLinks(false);
        // Any exception while building or showing the dialog is swallowed; the screen then stays
        // without progress bar, links or retry.
        try {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setCancelable(false)
                    .setMessage(msg + ", apakah kamu ingin mencoba lagi??")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Repeats through the subclass, so DAbiasa with its limit reached
                            // shows the limit panel instead of asking again.
                            requestDownloadLink();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        dismissLoading();
    }
}
