/*
 * Runs the launch screen. It loads remote app settings, saves them to shared preferences,
 * refreshes the signed-in user's session, and then moves to a welcome screen. Settings start from
 * defaults in MyApplication and AppConfig, held in instance fields. fetchRemoteInfo overwrites
 * most of them from its JSON reply, and fetchAppConfig overwrites only the API address and key.
 * Both requests call saveConfigToPrefs on every outcome, so a full set of settings is stored even
 * when offline. Only fetchRemoteInfo's reply or error leads to openNextScreen, and isReview at
 * that moment picks the target screen.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessaging;

import app.config.AppConfig;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.models.DUsers;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends Activity {

    /**
     * Assigned by ButterKnife.bind in onCreate and null before that call, so nothing may read it
     * earlier.
     */
    @BindView(R.id.txt_version)
    TextView txt_version;
    SharedPreferences prefs;
    /**
     * A single editor created in onCreate and reused by every saveConfigToPrefs call. Each call
     * rewrites all keys and commits them together.
     */
    SharedPreferences.Editor editor;


    /**
     * Shown in the version label in onCreate before any reply arrives. Afterwards it is replaced
     * by version_now from the remote reply and saved as version_now.
     */
    private String appVersion = "3.6"; // Versi terbaru aplikasi
    private String versionFeatures = "Null"; // fitur baru pada aplikasi
    private Boolean dontUseAdmob= false; // Apakalah admob berjalan?
    private Boolean dontUseFb= false; // apakah facebook sdk berjalan?
    private int intervalPopad = 20; // interval kemunculan popup iklan
    /**
     * Read by openNextScreen. When true it opens WelcomexActivity instead of WelcomeActivity. Only
     * the remote reply can set it.
     */
    private Boolean isReview = false; // Apakah aplikasi dalam mode review?
    /**
     * This field and the ones after it copy defaults from MyApplication and AppConfig when the
     * activity object is built. These values are what gets stored when a reply is missing,
     * incomplete or fails.
     */
    private int downLimitBasic = MyApplication.downLimitBasic; //Batas download episode untuk user basic
    private int downLimitPremium = MyApplication.downLimitPremium; //Batas download episode untuk user premium
    private int popIntervalKlikPlay = MyApplication.popInterval; //interval kemunculan popup iklan saat menonton streaming
    private int volleyTimeout = MyApplication.volleyTimeout;//Volley timeout, menentukan kapan request data akan disebut gagal
    private int intervalShowRating = MyApplication.ratingInterval; //interval kemunculan dialog rating
    private int intervalShowBosanIklanDownload = MyApplication.downloadAdInterval; //interval tampilan dialog bosan iklan download
    private int intervalShowBosanIklanViewMovie = MyApplication.viewAdInterval; //interval tampilan dialog bosan iklan view movie


    private int loadMore = AppConfig.defaultLimit; // Jumlah list item yang akan diload
    private String youtubeApi = AppConfig.googleApiKey; // Youtube API
    private String admobBanner = AppConfig.bannerAdUnitId;//admob banner
    private String admobInt = AppConfig.interstitialAdUnitId;//admob interstitial
    private String admobNativeKecil = AppConfig.nativeSmallAdUnitId;//admob native ecil
    private String admobNativeSedang = AppConfig.nativeMediumAdUnitId;//admob native sedang
    private String admobNativeBesar = AppConfig.nativeLargeAdUnitId;//admob native besar
    private String admobReward = AppConfig.rewardAdUnitId;//admob reward
    private String admobId = AppConfig.adMobAppId;//admob id

    private String fbInt1 = AppConfig.facebookInterstitial1; // fb interstitial 1
    private String fbInt2 = AppConfig.facebookInterstitial2; // fb interstitial 2
    private String fbNative1 = AppConfig.facebookNative1; //fb native 1
    private String fbNative2 = AppConfig.facebookNative2; //fb native 2
    private String fbBanner1 = AppConfig.facebookBanner1; //fb banner 1
    private String fbBanner2 = AppConfig.facebookBanner2; //fb banner 2
    private String vungleOrAdmob = "vungle"; //tipe iklan reward video, vungle atau admob?

    private boolean vungleEnabled = false; //Apakah iklan vungle dipakai?
    private boolean imxPopMoviedetail = false; //Apakah iklan popup dipakai?

    private boolean imxBannerMoviedetail = false; //Apakah iklan banner dipakai?

    private boolean rewardPopDownload = false; //Apakah iklan reward saat download dipakai ?
    private boolean rewardPopStream = true; //Apakah iklan reward saat stream dipakai ?
    private boolean showDialogTrial = true; //Apakah dialog pilihan trial premium dipakai ?

    /**
     * The API address and key are changed only by fetchAppConfig and are saved under API_URL_E and
     * API_KEY_E. fetchRemoteInfo reads its own address from MyApplication, not from these fields.
     */
    private String apiUrl = MyApplication.apiUrl;
    private String apiKey = MyApplication.apiKey;

    private boolean ironsourceMain = false; //apakah iklan ironsource dipakai ?
    private boolean ironsourceEnable = false; //apakah iklan ironsource dipakai ?
    private boolean startappSplash = false; //appakah iklan startapp dipakai?
    private boolean startappAlternatif = false;
    private boolean startappPop = false;

    private String msgRewardError = MyApplication.msgRewardError; //pesan error iklan reward
    private String msgAjakanPremium = MyApplication.msgPremiumInvite; //pesan ajakan upgrade premium

    /**
     * The field initializer runs once the activity object exists, so this holds the activity
     * itself. It is used as the Context for logging, toasts and the signature hash.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        //ButterKnife
        ButterKnife.bind(this);

        //Create shared preference
        prefs = getSharedPreferences(
                "MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE);
        // The editor must exist before the requests below are sent, because every one of their
        // callbacks ends in saveConfigToPrefs, which writes through it.
        editor = prefs.edit();

        //fetch data from internet
        fetchRemoteInfo();

        //fetch data from internet
        fetchAppConfig();

        //update topic subscription
        updateTopicSubscription();

        // A userId of "0" means no user is signed in, so the profile request is skipped.
        // Navigation still happens through fetchRemoteInfo either way.
        if (!MyApplication.userId.equals("0")){
            fetchUserProfile();
        }

        // Set once from the default appVersion, because the remote reply has not arrived yet. A
        // later version_now changes the field and the stored value but not this label.
        txt_version.setText("Version : "+appVersion);


        // On API 19 and above, FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
        // decorations, so the splash layout can draw behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Logs the same app signature hash that fetchUserProfile sends with its request.
        MyApplication.ignoreMessage("hash : "+ AppUtils.getAppSignatureHash(context));
    }

    /**
     * Posts to a fixed config endpoint. When the reply has status "1" plus api_url and api_key, it
     * replaces apiUrl and apiKey. Every other outcome still calls saveConfigToPrefs with the
     * current fields: a different status, missing keys, malformed JSON or a network error. The
     * request never opens the next screen.
     */
    public void fetchAppConfig() {
        StringRequest request_info = new StringRequest(StringRequest.Method.POST,
                "https://config.videoapp.example/api.php?version=3.6",
                new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // getString throws JSONException when "status" is absent, which falls
                            // into the catch block below and saves the current fields.
                            if (json.getString("status").equals("1")) {
                                if (json.has("status")
                                        && json.has("api_url")
                                        && json.has("api_key")) {
                                    apiUrl = json.getString("api_url");
                                    apiKey =  json.getString("api_key");

                                    // saveConfigToPrefs writes every field, not just these two.
                                    // Whatever fetchRemoteInfo has already copied in by now is
                                    // stored again alongside the new address and key.
                                    saveConfigToPrefs();
                                    MyApplication.ignoreMessage("Success saving config, data from internet");
                                } else {
                                    saveConfigToPrefs();
                                    MyApplication.ignoreMessage("Failed to saving config, use default config, error becuase object not found");
                                }
                            } else {
                                MyApplication.ignoreMessage("Failed to saving config, use default config, error becuase server response is 0");
                                saveConfigToPrefs();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyApplication.ignoreMessage("Failed to saving config, use default config, error becuase json");
                            saveConfigToPrefs();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyApplication.ignoreMessage("Failed to saving config, use default config, error becuase volleyerror " + volleyError);
                saveConfigToPrefs();
            }
        });

        // Adding request to volley request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
                request_info, "get_info");
    }

    /**
     * finish removes the splash from the back stack, so Back on the welcome screen does not return
     * here. It is called only from fetchRemoteInfo's callbacks, always after saveConfigToPrefs.
     */
    void openNextScreen() {
        Intent mainIntent = null;
        if (isReview) {
            mainIntent = new Intent(Splash.this, WelcomexActivity.class);
        } else {
            mainIntent = new Intent(Splash.this, WelcomeActivity.class);
        }
        startActivity(mainIntent);
        finish();
    }

    /**
     * Writes the current value of every config field, fetched or default, so each call leaves a
     * complete set in preferences. A field that was never fetched is stored with its
     * construction-time default.
     */
    public void saveConfigToPrefs() {
        editor.putString("version_now", appVersion);
        editor.putString("version_features", versionFeatures);
        editor.putBoolean("dont_use_admob", dontUseAdmob);
        editor.putBoolean("dont_use_fb", dontUseFb);
        editor.putBoolean("vungle_enable", vungleEnabled);
        editor.putBoolean("imx_pop_moviedetail", imxPopMoviedetail);
        editor.putBoolean("imx_banner_moviedetail", imxBannerMoviedetail);
        editor.putString("msg_reward_error", msgRewardError);
        editor.putString("msg_ajakan_premium", msgAjakanPremium);
        editor.putInt("interval_popad", intervalPopad);
        editor.putInt("load_more", loadMore);
        editor.putString("youtube_api", youtubeApi);
        editor.putString("admob_banner", admobBanner);
        editor.putString("admob_int", admobInt);
        editor.putString("admob_native_kecil", admobNativeKecil);
        editor.putString("admob_native_sedang", admobNativeSedang);
        editor.putString("admob_native_besar", admobNativeBesar);
        editor.putString("admob_reward", admobReward);
        editor.putString("admob_id", admobId);
        editor.putString("fb_int1", fbInt1);
        editor.putString("fb_int2", fbInt2);
        editor.putString("fb_native1", fbNative1);
        editor.putString("fb_native2", fbNative2);
        editor.putString("fb_banner1", fbBanner1);
        editor.putString("fb_banner2", fbBanner2);
        editor.putString("vungle_or_admob", vungleOrAdmob);
        editor.putString("API_URL_E", apiUrl);
        editor.putString("API_KEY_E", apiKey);
        editor.putBoolean("is_review", isReview);
        editor.putInt("down_limit_basic", downLimitBasic);
        editor.putInt("down_limit_premium", downLimitPremium);
        editor.putInt("pop_interval_klik_play", popIntervalKlikPlay);
        editor.putInt("volley_timeout", volleyTimeout);
        editor.putInt("interval_show_rating", intervalShowRating);
        editor.putInt("interval_show_bosan_iklan_download", intervalShowBosanIklanDownload);
        editor.putInt("interval_show_bosan_iklan_view_movie", intervalShowBosanIklanViewMovie);
        editor.putBoolean("ironsource_main", ironsourceMain);
        editor.putBoolean("ironsource_enable", ironsourceEnable);
        editor.putBoolean("startapp_splash", startappSplash);
        editor.putBoolean("startapp_pop", startappPop);
        editor.putBoolean("startapp_alternatif", startappAlternatif);
        editor.putBoolean("reward_pop_download", rewardPopDownload);
        editor.putBoolean("reward_pop_stream", rewardPopStream);
        editor.putBoolean("show_dialog_trial", showDialogTrial);
        // commit writes synchronously before returning, so the preferences already hold the new
        // values when MyApplication.refreshRemoteConfig is called next.
        editor.commit();


        MyApplication.refreshRemoteConfig();
    }

    /**
     * Subscribes to the "general" topic and posts to info.php at the address MyApplication
     * currently holds. On a usable reply it copies the remaining settings into the fields. Every
     * branch ends with saveConfigToPrefs and then openNextScreen, so this request alone decides
     * when the splash ends.
     */
    public void fetchRemoteInfo() {


        FirebaseMessaging.getInstance().subscribeToTopic("general");

        // Read from MyApplication rather than from this class's apiUrl and apiKey fields.
        String url = MyApplication.getApiUrl();
        String key = MyApplication.getApiKey();
        String new_url = AppUtils.decrypt("http://api.videoapp.example/");

        MyApplication.ignoreMessage("new api url : " + new_url);
        MyApplication.ignoreMessage("url api now : " + url);
        MyApplication.ignoreMessage("url api key : " + key);

        // The script name is appended straight after url, so url must already end with a slash.
        // The key is placed in the query string as given.
        StringRequest request_info = new StringRequest(StringRequest.Method.POST,
                url + "info.php?version=3.6&key=" + key,
                new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // A status other than "1" skips all parsing, and the defaults are
                            // saved in the else branch below.
                            if (json.getString("status").equals("1")) {
                                // Only these four keys are checked. The getters below throw
                                // JSONException for any other missing key or wrongly typed value,
                                // which jumps to the catch block. Fields assigned before the throw
                                // keep their new values, and saveConfigToPrefs stores them
                                // together with defaults for the rest.
                                if (json.has("version_now")
                                        && json.has("version_features")
                                        && json.has("dont_use_admob")
                                        && json.has("interval_popad")) {
                                    appVersion = json.getString("version_now");
                                    versionFeatures = json.getString("version_features");
                                    // getBoolean accepts a JSON boolean or the text "true" or
                                    // "false" in any case. Anything else throws JSONException.
                                    dontUseAdmob = json.getBoolean("dont_use_admob");
                                    vungleEnabled = json.getBoolean("vungle_enable");
                                    imxPopMoviedetail = json.getBoolean("imx_pop_moviedetail");
                                    imxBannerMoviedetail = json.getBoolean("imx_banner_moviedetail");
                                    msgRewardError = json.getString("msg_reward_error");
                                    msgAjakanPremium = json.getString("msg_ajakan_premium");
                                    dontUseFb = json.getBoolean("dont_use_fb");
                                    // getInt accepts numbers and numeric strings and truncates
                                    // fractions, so 20.7 or "20.7" becomes 20.
                                    intervalPopad = json.getInt("interval_popad");
                                    // This value picks the welcome screen, because openNextScreen
                                    // runs right after the save below.
                                    isReview = json.getBoolean("is_review");
                                    downLimitBasic = json.getInt("down_limit_basic");
                                    downLimitPremium = json.getInt("down_limit_premium");
                                    popIntervalKlikPlay = json.getInt("pop_interval_klik_play");
                                    volleyTimeout = json.getInt("volley_timeout");
                                    intervalShowBosanIklanDownload = json.getInt("interval_show_bosan_iklan_download");
                                    intervalShowBosanIklanViewMovie = json.getInt("interval_show_bosan_iklan_view_movie");
                                    loadMore = json.getInt("load_more");
                                    MyApplication.ignoreMessage("load more "+loadMore);
                                    youtubeApi = json.getString("youtube_api");
                                    admobBanner = json.getString("admob_banner");
                                    admobInt = json.getString("admob_int");
                                    admobNativeKecil = json.getString("admob_native_kecil");
                                    admobNativeSedang = json.getString("admob_native_sedang");
                                    admobNativeBesar = json.getString("admob_native_besar");
                                    admobReward = json.getString("admob_reward");
                                    admobId = json.getString("admob_id");
                                    fbInt1 = json.getString("fb_int1");
                                    fbInt2 = json.getString("fb_int2");
                                    fbNative1 = json.getString("fb_native1");
                                    fbNative2 = json.getString("fb_native2");
                                    fbBanner1 = json.getString("fb_banner1");
                                    fbBanner2 = json.getString("fb_banner2");
                                    vungleOrAdmob = json.getString("vungle_or_admob");
                                    ironsourceMain = json.getBoolean("ironsource_main");
                                    ironsourceEnable = json.getBoolean("ironsource_enable");
                                    startappSplash = json.getBoolean("startapp_splash");
                                    startappAlternatif = json.getBoolean("startapp_alternatif");
                                    startappPop = json.getBoolean("startapp_pop");
                                    rewardPopDownload = json.getBoolean("reward_pop_download");
                                    rewardPopStream = json.getBoolean("reward_pop_stream");
                                    showDialogTrial = json.getBoolean("show_dialog_trial");

                                    MyApplication.ignoreMessage("json "+json);

                                    // Saving comes before openNextScreen, so the settings are
                                    // already committed when the next activity starts.
                                    saveConfigToPrefs();
                                    openNextScreen();
                                    MyApplication.ignoreMessage("Success saving config, data from internet");
                                } else {
                                    // The status is "1" but a required key is missing, so nothing
                                    // is read. The defaults, plus any address fetchAppConfig has
                                    // already set, are saved.
                                    saveConfigToPrefs();
                                    openNextScreen();
                                    MyApplication.ignoreMessage("Failed to saving config, use default config, error becuase object not found");
                                }
                            } else {
                                MyApplication.ignoreMessage("Failed to saving config, use default config, error becuase server response is 0");
                                saveConfigToPrefs();
                                openNextScreen();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyApplication.ignoreMessage("Failed to saving config, use default config, error becuase json");
                            // A malformed body or a missing key ends here. The splash still moves
                            // on, storing whatever the fields hold.
                            saveConfigToPrefs();
                            openNextScreen();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors and timeouts arrive here, and the splash still leaves with the
                // current field values stored.
                MyApplication.ignoreMessage("Failed to saving config, use default config, error becuase volleyerror " + volleyError);
                saveConfigToPrefs();
                openNextScreen();
            }
        });

        // Adding request to volley request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
                request_info, "get_info");
    }

    /**
     * Reads notification_on, which is true when it was never set, and subscribes to or
     * unsubscribes from update_all_category to match. It runs on every launch, so the topic state
     * follows the preference.
     */
    public void updateTopicSubscription() {
        Boolean updateAllMovie = prefs.getBoolean("notification_on", true);
        if (updateAllMovie) {
            FirebaseMessaging.getInstance().subscribeToTopic("update_all_category");
            MyApplication.ignoreMessage("subs : update_all_category");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("update_all_category");
            MyApplication.ignoreMessage("unsubs : update_all_category");
        }
    }


    /**
     * Fetches the profile for MyApplication.userId through Retrofit, passing a value from
     * AppUtils.decryptDefault and the app signature hash. The call is asynchronous and never holds
     * up navigation. A transport failure only logs an analytics event.
     */
    public void fetchUserProfile() {
        ApiClient.createApi()
                .getUser(
                        AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"),
                        AppUtils.getAppSignatureHash(context),
                        MyApplication.userId
                )
                .enqueue(new Callback<DUsers>() {
                    @Override
                    public void onFailure(Call<DUsers> call, Throwable t) {
                        MyApplication.logFbEventSimple("error_fetch_my_profile_splash", context);
                    }

                    @Override
                    public void onResponse(Call<DUsers> call, Response<DUsers> response) {

                        DUsers call_userprofile = response.body();
                        // Retrofit returns a null body for unsuccessful HTTP responses. That case
                        // and any status other than "1" both show the toast below.
                        if (call_userprofile != null && call_userprofile.status.equals("1")) {
                            String userid = call_userprofile.data.id;
                            String name = call_userprofile.data.name;
                            String image = call_userprofile.data.image;
                            String email = call_userprofile.data.email;
                            String gender = call_userprofile.data.gender;
                            String login_token = call_userprofile.data.login_token;
                            // The account type arrives as text and is converted with
                            // AppUtils.parseInt before it is passed on.
                            int type = AppUtils.parseInt(call_userprofile.data.type);
                            String expirated = call_userprofile.data.expirated;
                            String teks_expirated = call_userprofile.data.teks_expirated;
                            String user_age_18_plus = call_userprofile.data.user_age_18_plus;
                            Boolean is_expirated = call_userprofile.data.is_expirated;

                            // The age flag is stored through its own setter, because
                            // updateUserSession does not take it as an argument.
                            MyApplication.setUserAge18Plus(user_age_18_plus);

                            //udpate & reload
                            MyApplication.updateUserSession(
                                    userid,
                                    name,
                                    email,
                                    image,
                                    gender,
                                    login_token,
                                    type,
                                    expirated,
                                    teks_expirated,
                                    is_expirated
                            );

                            MyApplication.reloadUserSession();
                        } else {
                            MyApplication.showToast("Ada kesalahan saat memperbarui profil kamu.", 1, context);
                        }
                    }
                });
    }

}
