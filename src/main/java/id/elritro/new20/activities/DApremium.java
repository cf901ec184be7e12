/*
 * Fetches quality-specific download links for one video from a server and lets the user open them
 * in an external viewer or hand them to a file download helper. onCreate reads the video's details
 * from the launching intent and records the download in a per-day history that decides
 * canDownload. When ads are enabled, it also starts banner and interstitial ads around the link
 * request. The server reply fills the 360/480/720 links and decides which buttons stay visible. A
 * granted rewarded ad clears the day's history and requests the links again, while static
 * MyApplication settings rotate the ad providers between calls.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import id.elritro.new20.R;
import id.elritro.new20.models.Download_biasa;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.DownloadHistoryStore;
import id.elritro.new20.utils.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DApremium extends AppCompatActivity {

    /**
     * Both context and activity point at this instance; they are handed to helpers that take a
     * Context or an Activity.
     */
    private Context context = this;
    @BindView(R.id.txt_filename) TextView txt_filename;
    @BindView(R.id.ly_main) LinearLayout ly_main;
    @BindView(R.id.btd_browser_360) AppCompatButton btd_browser_360;
    @BindView(R.id.btd_browser_480) AppCompatButton btd_browser_480;
    @BindView(R.id.btd_browser_720) AppCompatButton btd_browser_720;
    @BindView(R.id.btd_dirrect_360) AppCompatButton btd_dirrect_360;
    @BindView(R.id.btd_dirrect_480) AppCompatButton btd_dirrect_480;
    @BindView(R.id.btd_dirrect_720) AppCompatButton btd_dirrect_720;
    @BindView(R.id.btd_alternatif) AppCompatButton btd_alternatif;
    @BindView(R.id.pb_main) ProgressBar pb_main;
    @BindView(R.id.download_dibatasi) RelativeLayout ly_download_dibatasi;
    @BindView(R.id.cv_download_browser) CardView cv_download_browser;
    @BindView(R.id.icon_download) ImageView icon_download;
    @BindView(R.id.cv_download_alternatif) CardView cv_download_alternatif;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog ;
    Bundle logBundle = new Bundle();
    /**
     * onCreate appends today's date to this prefix, so each calendar day's downloads are stored
     * under their own name.
     */
    private String historyPrefix = "catatan_download_premium";
    private String storagePrefix = "storage_download_premium";
    /**
     * The three links hold server URLs, with "0" meaning that quality is unavailable. ly_main
     * stays hidden until a successful reply sets them, which keeps the buttons that read them
     * unreachable before then.
     */
    private String todayDate, link360, link480, link720, fileName
            , mainUrl, videoAid, userId, alternativeLink, alternatifParam, cookies;
    String apiKey;
    private ArrayList<Download_biasa> downloadList;
    /**
     * Gate checked by requestDownloadLink. It is true from the constructor, saveDownloadHistory
     * may turn it off from the day's history, and onRewardSuccess forces it back on.
     */
    private Boolean canDownload;
    private DownloadHistoryStore downloadHistory;
    private AdView fbBannerAd;
    private InterstitialAd fbInterstitialAd;
    private NativeAd nativeAd;
    private com.google.android.gms.ads.AdView admobBannerAd;
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    Interstitial smaatoInterstitial;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Goes into the premium query parameter of each link request; its value is read at the moment
     * the URL is built.
     */
    String premiumFlag = "no";
    Intent browser360Intent, browser480Intent, browser720Intent;
    private Activity activity = this;
    /**
     * Set by onRewarded and read by the close and left-application callbacks to tell a finished
     * video from an abandoned one; each of those callbacks resets it to false for the next ad.
     */
    private Boolean rewardGranted = false;

    /**
     * Starts with an empty history list and an open gate, so the first request goes through unless
     * saveDownloadHistory later closes it.
     */
    public DApremium() {
        downloadList = new ArrayList<>();
        canDownload = true;
    }

    /**
     * Needs the layout in place, so it is only called after setContentView in onCreate.
     */
    private void loadBanner() {
        LinearLayout container = findViewById(R.id.bannerContainer);
        AppUtils.loadBannerAd(activity, container);
    }

    private void loadNativeAd() {
    }

    private void loadInterstitialOnStart() {
    }

    /**
     * Queues the link request first so it runs while the loading dialog and ads are on screen.
     * Unlike in the reward flow, the dialog here can be cancelled by the user.
     */
    private void loadLinkAndAds() {

        requestDownloadLink();

        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Generating Download link and ads...");
        showLoading();
        loadSmaatoInterstitial();

        // pick the interstitial provider, then switch it for the next time
        if(MyApplication.dontUseAdmob) {
            showInterstitialAd();
        }
        else {
            // With popupProvider "fb" the AdMob load is skipped this time. The value written
            // afterwards sends the next opening of this screen to the other branch, so the two
            // alternate.
            if(MyApplication.popupProvider.equals("fb")) {
                showInterstitialAd();
                MyApplication.setPopupProvider("admob");
            }
            else {
                // loadAdmobInterstitial's callbacks dismiss the loading dialog shown above once
                // the ad loads, fails, opens or closes.
                loadAdmobInterstitial();
                MyApplication.setPopupProvider("fb");
            }
        }

    }

    /**
     * Rotates the rewarded-ad provider through "fb", then "admob", then the last branch, with each
     * call writing the provider the next call will use. Any value other than "fb" or "admob" falls
     * to the last branch, whose final write sends the next call back to "fb". The provider is
     * static on MyApplication, so the rotation carries over between instances of this activity.
     */
    private void showRewardAd() {

        MyApplication.logFbEvent("RewardAds Request", logBundle, context);
        MyApplication.logFirebaseEvent("RewardAds Request", "From DApremium");

        // The user cannot dismiss this dialog while the ad loads; only the ad callbacks close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sedang memuat iklan...");
        showLoading();

        if(MyApplication.rewardProvider.equals("fb")) {
            MyApplication.ignoreMessage("reward fb");
            loadFacebookRewardAd();
            MyApplication.setRewardProvider("admob");
        }
        else if(MyApplication.rewardProvider.equals("admob")) {
            MyApplication.ignoreMessage("reward admob");
            loadAdmobReward();
            MyApplication.setRewardProvider("ironsource");
        }
        else {
            if(MyApplication.ironSourceMain){
                retryRewardLoading();
            }
            else {
                loadFacebookRewardAd();
            }

            MyApplication.setRewardProvider("reward ironsource");
            MyApplication.setRewardProvider("fb");
        }

    }

    /**
     * Used when the last provider branch is chosen, or when the AdMob reward fails to load with
     * ironSourceEnable set; it keeps the loading dialog up.
     */
    private void retryRewardLoading() {
        showLoading();
    }

    @OnClick(R.id.bt_tonton_iklan)
    public void bt_tonton_iklan() {
        showRewardAd();
    }

    @OnClick(R.id.btd_alternatif)
    public void btd_alternatif() {
        // alternativeLink comes from the launching intent's "link_alternatif" extra. An empty
        // value shows a dialog, while any other value is opened by whatever app handles
        // ACTION_VIEW for that URI.
        if (alternativeLink.isEmpty()) {
            MyApplication.showAlertDialog("Maaf!, link alternatif untuk video ini belum tersedia!", context);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(alternativeLink));
            startActivity(intent);
        }
    }

    @OnClick(R.id.btd_browser_360)
    public void btd_browser_360() {
        // A "0" link means the quality is unavailable, and the click then does nothing. Otherwise
        // the URL is opened externally with a title query appended: link360 followed by "?title=",
        // a bracketed tag naming 360p, a space and fileName.
        if (!link360.equals("0")) {
            browser360Intent = new Intent(Intent.ACTION_VIEW);
            browser360Intent.setData(Uri.parse(link360 + "?title=[Streamhub.example 360p] " + fileName));
            startActivity(browser360Intent);
        }
    }

    @OnClick(R.id.btd_browser_480)
    public void btd_browser_480() {
        if (!link480.equals("0")) {
            browser480Intent = new Intent(Intent.ACTION_VIEW);
            browser480Intent.setData(Uri.parse(link480 + "?title=[Streamhub.example 480p] " + fileName));
            startActivity(browser480Intent);
        }
    }

    @OnClick(R.id.btd_browser_720)
    public void btd_browser_720() {
        if (!link720.equals("0")) {
            browser720Intent = new Intent(Intent.ACTION_VIEW);
            browser720Intent.setData(Uri.parse(link720 + "?title=[Streamhub.example 720p] " + fileName));
            startActivity(browser720Intent);
        }
    }

    @OnClick(R.id.btd_dirrect_360)
    public void btd_dirrect_360() {
        // Uses the same "0" check as the browser buttons. The download is named with the quality
        // prefix, for example "360p clip" for fileName "clip", and carries the cookies returned
        // with the links.
        if (!link360.equals("0")) {
            AppUtils.downloadFile(context, link360, "360p " + fileName, cookies);
        }
    }

    @OnClick(R.id.btd_dirrect_480)
    public void btd_dirrect_480() {
        if (!link480.equals("0")) {
            AppUtils.downloadFile(context, link480, "480p " + fileName, cookies);
        }
    }

    @OnClick(R.id.btd_dirrect_720)
    public void btd_dirrect_720() {
        if (!link720.equals("0")) {
            AppUtils.downloadFile(context, link720, "720p " + fileName, cookies);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_biasa);
        // Binding must follow setContentView, since the generated binder looks up views in the
        // inflated layout and throws if a required one is missing.
        ButterKnife.bind(this);

        apiKey = MyApplication.encryptApiUrl();
        // A null key only shows a warning dialog; setup continues and the key is still posted as
        // the powder field.
        if (apiKey == null) {
            MyApplication.showAlertDialog("Sepertinya ada kesalahan dalam menerbitkan key untuk akses api, jika ini muncul terus menerus harap laporkan ke admin", context);

        }
        // The activity_download_biasa layout is reused here, with the icon swapped and the browser
        // card hidden.
        icon_download.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.download_premium));
        cv_download_browser.setVisibility(View.GONE);
        /*catatan tanggal*/
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Formatted in the device's default time zone, so the history name changes at local
        // midnight.
        todayDate = simpledateformat.format(date);
        prefs = getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE);
        prefs.edit();
        // Must be created before saveDownloadHistory, which reads and writes this store.
        downloadHistory = new DownloadHistoryStore(context, storagePrefix, historyPrefix + todayDate);
        // Created before any path that can call showLoading or dismissLoading.
        progressDialog = new ProgressDialog(context);
        // Opens the welcome screen and finishes when no user is signed in. The rest of onCreate
        // still runs, since finish only schedules the close.
        user_login_now();
        /*endcatatan tanggal*/
        ly_main.setVisibility(View.GONE);
        // getStringExtra returns null for any extra the launching intent did not set. fileName is
        // used as the visible title and as part of each download name.
        fileName = getIntent().getStringExtra("file_name");
        mainUrl = getIntent().getStringExtra("url_main");
        videoAid = getIntent().getStringExtra("aid");
        alternativeLink = getIntent().getStringExtra("link_alternatif");
        alternatifParam = getIntent().getStringExtra("alternatif");
        txt_filename.setText(fileName);

        setupToolbar();
        trackScreen();

        // Only this branch checks and records history, so in the other branch canDownload stays
        // true and the request always goes out.
        if(MyApplication.showAds) {
            // Must run before loadLinkAndAds, whose request reads the canDownload value this sets.
            saveDownloadHistory();
            loadBanner();
            loadNativeAd();
            loadLinkAndAds();
            loadInterstitialOnStart();
        }
        else {
            requestDownloadLink();
            premiumFlag = "yes";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each ad object is released only if its loader actually created it, hence the null
        // checks.
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (admobBannerAd != null) {
            admobBannerAd.destroy();
        }
        if(fbBannerAd != null) {
            fbBannerAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Download Premium Link");
            getSupportActionBar().setSubtitle(fileName);
        }
    }

    /**
     * Copies the signed-in user's identity from MyApplication into logBundle, so every later
     * analytics event sent with that bundle carries it. A userId of "0" is treated as not signed
     * in.
     */
    public void user_login_now() {

        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;

        logBundle.putString("user_id", userId);
        logBundle.putString("user_name", userName);
        logBundle.putString("user_email", userEmail);
        logBundle.putString("download_file", fileName);

        if (userId.equals("0")) {
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
        }
    }

    /**
     * Shows the spinner, then either posts the link request or, when canDownload is false, shows
     * the limit panel instead of the link list. It is called from onCreate, from the retry dialog
     * and after a granted reward.
     */
    private void requestDownloadLink() {
        ly_main.setVisibility(View.GONE);
        pb_main.setVisibility(View.VISIBLE);
        if(canDownload) {
            String apiUrl = MyApplication.getApiUrl();
            String key = MyApplication.getApiKey();

            // Two keys are sent: the one from MyApplication in the query string, and apiKey as the
            // powder POST field added by getParams below.
            StringRequest strReq = new StringRequest(Request.Method.POST,apiUrl + "generate_link_premium.php" + "?tipe=download&key=" + key + "&id=" + mainUrl + "&filename=a.mp4&premium="+premiumFlag,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // Any status other than "1" shows the server's error text with a
                                // retry option. A missing field in a status-1 reply throws
                                // JSONException and lands in the catch below.
                                if (jObj.getString("status").equals("1")) {
                                    cookies = jObj.getString("cookies_new");
                                    link360 = jObj.getString("360p");
                                    link480 = jObj.getString("480p");
                                    link720 = jObj.getString("720p");
                                    String link360Size = jObj.getString("360p_size");
                                    String link480Size = jObj.getString("480p_size");
                                    String link720Size = jObj.getString("720p_size");
                                    // Size labels are set even for qualities whose link is "0",
                                    // but those buttons are hidden just below.
                                    btd_dirrect_360.setText("Download 360p (SD) " + link360Size);
                                    btd_dirrect_480.setText("Download 480p (ND) " + link480Size);
                                    btd_dirrect_720.setText("Download 720p (HD) " + link720Size);
                                    if (link360.equals("0")) {
                                        btd_browser_360.setVisibility(View.GONE);
                                        btd_dirrect_360.setVisibility(View.GONE);
                                    }
                                    if (link480.equals("0")) {
                                        btd_browser_480.setVisibility(View.GONE);
                                        btd_dirrect_480.setVisibility(View.GONE);
                                    }
                                    if (link720.equals("0")) {
                                        btd_browser_720.setVisibility(View.GONE);
                                        btd_dirrect_720.setVisibility(View.GONE);
                                    }
                                    // When all three are "0", the list is still made visible with
                                    // every quality button hidden, alongside the dialog.
                                    if (link360.equals("0") && link480.equals("0") && link720.equals("0")) {
                                        MyApplication.showAlertDialog("Maaf!, sepertinya video untuk link premium ini belum tersedia, silahkan coba lagi nanti!", context);
                                    }
                                    pb_main.setVisibility(View.GONE);
                                    ly_main.setVisibility(View.VISIBLE);

                                } else {
                                    String errorMsg = jObj.getString("error");
                                    showErrorDialog(errorMsg);
                                }
                            } catch (JSONException e) {
                                showErrorDialog("Maaf!, sepertinya video untuk link premium ini belum tersedia");
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stored in the shared logBundle, so later events sent with it also carry this
                    // error key.
                    logBundle.putString("error", error.toString());
                    MyApplication.logFbEvent("volley error download_premium", logBundle, context);
                    showErrorDialog("Tidak dapat terhubung ke server : #code703");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("powder", apiKey);
                    params.put("alternatif", alternatifParam);
                    return params;
                }
            };
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, "generate_link_premium");
        }
        else {
            // With the gate closed, no request is made; the limit panel replaces both the spinner
            // and the link list.
            ly_main.setVisibility(View.GONE);
            pb_main.setVisibility(View.GONE);
            ly_download_dibatasi.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        // The check lets the several ad callbacks that call this run in any order without
        // dismissing twice.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /*--smaato ads --*/
    /*intters*/

    private void loadSmaatoInterstitial() {

        // A fresh Interstitial is created on each call, and the listener below shows it as soon as
        // it reports ready.
        smaatoInterstitial = new Interstitial(this);
        // publisher and adspace ids of the Smaato account
        smaatoInterstitial.getAdSettings().setPublisherId(0L);
        smaatoInterstitial.getAdSettings().setAdspaceId(0L);
        smaatoInterstitial.asyncLoadNewBanner();

        smaatoInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onReadyToShow() {
                smaatoInterstitial.show();
            }
            @Override
            public void onWillOpenLandingPage() {

            }
            @Override
            public void onWillShow() {

            }
            @Override
            public void onWillClose() {

            }
            @Override
            public void onFailedToLoadAd() {
                MyApplication.ignoreMessage("smato int error load ads");
            }
        });
    }

    /*--smato ads end-- */

    private void loadFacebookRewardAd() {
    }
    private void showInterstitialAd() {

    }

    /**
     * Reached when the rewarded video closes or leaves the app before onRewarded; the user sees
     * both a toast and a dialog.
     */
    private void onRewardFailed() {
        MyApplication.logFbEvent("RewardAds Failed", logBundle, context);
        Toast.makeText(this, "Reward Gagal!!!, silahkan coba kembali", Toast.LENGTH_LONG).show();
        MyApplication.showAlertDialog("reward kamu gagal,! biasanya ini terjadi karna kamu menutup iklan video atau kamu tidak mengeklik iklan banner!", context);
    }

    /**
     * Hides the limit panel, forces canDownload true and clears the day's history before
     * saveDownloadHistory re-records this video. This keeps the earlier entries from blocking the
     * link request that follows.
     */
    private void onRewardSuccess() {
        MyApplication.logFbEvent("RewardAds Success", logBundle, context);
        ly_download_dibatasi.setVisibility(View.GONE);

        downloadHistory.clear();

        canDownload = true;
        saveDownloadHistory();

        requestDownloadLink();

        Toast.makeText(this, "Reward berhasil!!!, kamu sudah bisa download lagi", Toast.LENGTH_LONG).show();
        MyApplication.showAlertDialog("Reward berhasil!!!, selamat akun kamu kini sudah bisa mendownload kembali", context);
    }

    private void showLoading() {
        // The check keeps callers that run while the dialog is already up from showing it again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Fetches the shared rewarded-ad instance and sets its listener before loadAd is called. The
     * ad is shown as soon as it loads, and the loading dialog is dismissed on load or on failure.
     */
    private void loadAdmobReward() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                MyApplication.logFbEvent("Admob Rewarded", logBundle, context);
                // Set before onRewardSuccess, so a close callback that arrives after this one does
                // not treat the finished video as a failure.
                rewardGranted = true;
                onRewardSuccess();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

                if (!rewardGranted) {
                    onRewardFailed();
                    MyApplication.logFbEvent("AdmobReward Force Closed", logBundle, context);
                    dismissLoading();
                }
                rewardGranted = false;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing without a prior onRewarded counts as a failure. In either case the flag
                // is reset and the dialog dismissed.
                if (!rewardGranted) {
                    MyApplication.logFbEvent("AdmobReward Closed", logBundle, context);
                    onRewardFailed();
                    dismissLoading();
                }
                rewardGranted = false;
                dismissLoading();

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Stored in the shared logBundle, so this error_code also travels with later
                // events.
                logBundle.putInt("error_code", errorCode);
                MyApplication.logFbEvent("AdmobReward Error", logBundle, context);

                // With this flag set, the dialog stays up through retryRewardLoading; otherwise it
                // is closed and the configured error message shown.
                if(MyApplication.ironSourceEnable) {
                    retryRewardLoading();
                }
                else {
                    dismissLoading();
                    MyApplication.showAlertDialog(MyApplication.msgRewardError, context);
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                dismissLoading();
                MyApplication.logFbEvent("AdmobReward Show", logBundle, context);
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }
        });

        // Uses the AdMob rewarded unit id held on MyApplication.
        rewardedVideoAd.loadAd(MyApplication.admobReward,
                new AdRequest.Builder().build());
    }

    /**
     * Decides canDownload from today's history and records this video when it is new. Within each
     * entry the aid check runs before the title check, and after any aid match every later entry
     * resets canDownload to false, so the last entry decides. For videoAid A and fileName "clip",
     * the entries [(A,"x"), (B,"clip")] end true, while [(B,"clip"), (A,"x")] end false. Either
     * kind of match stops this video from being added.
     */
    private void saveDownloadHistory() {

        Boolean download = true;

        downloadList = downloadHistory.getDownloads();

        if (downloadList != null) {
            // Counts aid matches; since it only grows, the check below holds for every entry after
            // the first match.
            int sama = 0;
            for (int i = 0; i <downloadList.size(); i++) {

                String aidNow = downloadList.get(i).get_download_biasa_aid();
                String titleNow = downloadList.get(i).get_download_biasa_title();

                if (aidNow.equals(videoAid)) {
                    sama += 1;
                }
                if (sama >= 1) {
                    //sama
                    canDownload = false;
                    download = false;
                }

                // Uses contains, not equals, so a stored title that merely includes fileName as a
                // substring also counts as a match.
                if (titleNow.contains(fileName)) {
                    download = false;
                    canDownload = true;
                }
            }
            //batasi maksimal download pelanggan premium 10x sehari
            if(downloadList.size()>=10) {
                // Applied after the loop, so ten or more entries block the request even when a
                // title match above set canDownload true.
                canDownload = false;
            }
        }

        // Appended only when neither aid nor title matched. A null list from the store starts a
        // new one holding just this video.
        if (download) {

            if (downloadList == null) {
                downloadList = new ArrayList<>();
                downloadList.add(new Download_biasa(videoAid, fileName));
                downloadHistory.saveDownloads(downloadList);
            } else {
                downloadList.add(new Download_biasa(videoAid, fileName));
                downloadHistory.saveDownloads(downloadList);
            }
        }
    }

    private void trackScreen() {
        // Sends a screen view plus two analytics events; the fb event carries logBundle with the
        // user fields copied earlier by user_login_now.
        MyApplication.defaultTracker.setScreenName("Download Premium " + fileName);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Download Premium", logBundle, this);
        MyApplication.logFirebaseEvent("Download Premium", fileName);
    }

    private void showErrorDialog(String msg) {
        // Hides both the spinner and the link list, then offers a retry that re-runs
        // requestDownloadLink. Any exception from building or showing the dialog is ignored,
        // leaving the screen blank.
        pb_main.setVisibility(View.GONE);
        ly_main.setVisibility(View.GONE);
        try {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setCancelable(false)
                    .setMessage(msg + ", apakah kamu ingin mencoba lagi??")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Loads an AdMob interstitial and shows it as soon as it loads. Every callback dismisses the
     * loading dialog that loadLinkAndAds put up, so the dialog closes whether the ad shows, fails,
     * closes or leaves the app.
     */
    public void loadAdmobInterstitial() {

        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitialAd.setAdUnitId(MyApplication.admobInterstitial);
        admobInterstitialAd.loadAd(new AdRequest.Builder().build());

        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                dismissLoading();
                MyApplication.logFbEvent("ADMOB INT1 DISPLAY", logBundle, context);
                admobInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                MyApplication.logFbEvent("ADMOB INT1 ERROR", logBundle, context);
                dismissLoading();
            }

            @Override
            public void onAdClosed() {
                MyApplication.logFbEvent("ADMOB INT1 CLOSE", logBundle, context);
                dismissLoading();
            }

            @Override
            public void onAdLeftApplication() {
                dismissLoading();
                MyApplication.logFbEvent("ADMOB INT1 APPCLOSE", logBundle, context);
            }

            @Override
            public void onAdOpened() {
                dismissLoading();
            }
        });
    }
}
