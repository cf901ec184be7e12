/*
 * Holds the app's process-wide state in static fields: ad unit ids, limits and intervals, provider
 * choices, API endpoint values and the signed-in user's session, all backed by one
 * SharedPreferences file. onCreate opens that file and starts the analytics and ad SDKs. It then
 * loads the session, feature flags, remote config and provider choices into the statics and binds
 * to the Chrome custom-tabs service. Static wrappers such as updateUserSession or setNotification
 * forward to the single instance, whose save methods write preferences, commit and reload the
 * statics. Static entry points that touch instance, prefs or the analytics objects need onCreate
 * to have run first.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppConfig;

import id.elritro.new20.R;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.CipherHelper;

import io.intercom.android.sdk.Intercom;

public class MyApplication extends Application {
  public final static String TAG = MyApplication.class.getSimpleName();
  /**
   * These start from AppConfig values. loadRemoteConfig replaces each one with its stored value
   * when the key exists and otherwise keeps the current value.
   */
  public static int loadMoreCount = AppConfig.defaultLimit;
  public static String youtubeApiKey = AppConfig.googleApiKey;
  public static String admobBanner = AppConfig.bannerAdUnitId;
  public static String admobInterstitial = AppConfig.interstitialAdUnitId ;
  public static String admobNativeSmall = AppConfig.nativeSmallAdUnitId;
  public static String admobNativeMedium = AppConfig.nativeMediumAdUnitId;
  public static String admobNativeLarge = AppConfig.nativeLargeAdUnitId;
  public static String admobReward = AppConfig.rewardAdUnitId;
  public static String admobId = AppConfig.adMobAppId;;
  public static String fbInterstitial1 = AppConfig.facebookInterstitial1;
  public static String fbInterstitial2 = AppConfig.facebookInterstitial2;
  public static String fbInterstitialTv = AppConfig.facebookInterstitialTv;
  public static String fbNative1 = AppConfig.facebookNative1;
  public static String fbNative2 = AppConfig.facebookNative2;
  public static String fbBanner1 = AppConfig.facebookBanner1;
  public static String fbBanner2 = AppConfig.facebookBanner2;
  public static String versionNow;
  public static String versionFeatures;
  /**
   * These Boolean wrappers stay null until loadFeatureFlags runs, so unboxing one earlier throws
   * NullPointerException.
   */
  public static Boolean dontUseAdmob;
  public static Boolean dontUseFb;
  public static Boolean isReview;
  public static String popupProvider = "fb";
  public static String rewardProvider = "fb";
  public static int downLimitBasic;
  public static int downLimitPremium;
  public static Boolean ironSourceMain;
  public static Boolean ironSourceEnable;
  public static Boolean imxBannerMovieDetail;
  public static Boolean imxPopMovieDetail;
  public static String vungleOrAdmob;
  /**
   * Guest defaults, overwritten from stored values by loadUserSession, which also derives
   * userIdNum from userId.
   */
  public static int userIdNum = 0;
  public static String userId = "0";
  public static String userEmail = "guest@mail.example";
  public static String userName = "Guest";
  public static String userImage = "https://www.app.example/gambar/user.png";
  public static String userGender = "male";
  public static String userToken = "null";
  public static String userAgeConfirmed = "0";
  public static int userType = 1;
  public static Boolean showAds = true;
  public static String userExpiration = "Never";
  public static String userExpiredText = "";
  public static Boolean userIsExpired = false;
  public static int popInterval = 3;
  public static int volleyTimeout = 10;
  public static int ratingInterval = 10;
  public static int downloadAdInterval = 7;
  public static int viewAdInterval = 20;
  /**
   * apiUrl and apiKey are kept in encoded form and may be replaced from the API_URL_E and
   * API_KEY_E preferences. Callers read them through getApiUrl and getApiKey, which decode them on
   * every call.
   */
  public static String apiUrl = "YKfQjAdOSllOYT7Qlda6a0ZJNf5jlkuRu3HUT1cWdLw=";
  public static String apiKey = "HhWiBKkKgmB+Gu2+5dondVfo5m+36Gz5XSx3hJgaJ9glazskeu633hHbSZseVMpL";
  public static Boolean showTrialDialog = true;
  public static Boolean notificationEnabled = false;
  public static String msgRewardError = "Iklan tidak dapat di muat atau stok iklan kosong!, jika ini terjadi secara terus menerus itu artinya kami sudah tidak memiliki stok iklan video lagi, jadi satu-satunya solusi silahkan upgrade akun kamu ke premium!! harganya murah kok cuman 10rb per bulan, #code611";
  public static String msgPremiumInvite = "Tahukah kamu, Dengan Upgrade Akun kamu premium, kamu akan mendapatkan banyak sekali keuntungan, contohnya streaming lebih cepat, download tanpa di batasi";
  public static Boolean rewardPopDownload = false;
  public static int sdkVersion = Build.VERSION.SDK_INT;


  /**
   * Set in onCreate. Every static wrapper below dereferences it, so calling one before the
   * Application is created throws NullPointerException.
   */
  private static MyApplication instance;

  private SharedPreferences prefs;
  /**
   * One editor is shared by all save methods. Each save ends in commit, which writes
   * synchronously, and then reloads the statics.
   */
  private SharedPreferences.Editor editor;

  /**
   * analytics is set in onCreate before getTracker runs; getTracker creates tracker lazily and
   * then reuses it.
   */
  private static GoogleAnalytics analytics;
  private static Tracker tracker;
  public static Tracker defaultTracker;
  public static FirebaseAnalytics firebaseAnalytics;

  CustomTabsClient customTabsClient;
  CustomTabsSession customTabsSession;
  CustomTabsServiceConnection customTabsConnection;

  /**
   * Decodes on each call, so a new value that loadRemoteConfig puts into apiUrl takes effect at
   * once.
   */
  public static final String getApiUrl() {
    return AppUtils.decryptDefault(MyApplication.apiUrl);
  }

  public static final String getApiKey() {
    return AppUtils.decryptDefault(MyApplication.apiKey);
  }

  public static void setUserAge18Plus(String age) {
    instance.saveUserAge18Plus(age);
  }

  public static void setPopupProvider(String provider) {
    instance.savePopupProvider(provider);
  }

  /**
   * On connection the client is warmed up and a session is opened with no callback. On disconnect
   * only the client is cleared, so customTabsSession keeps its last value.
   */
  private void connectCustomTabs() {
    customTabsConnection = new CustomTabsServiceConnection() {
      @Override public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClientNew) {
        customTabsClient = customTabsClientNew;
        customTabsClient.warmup(0);

        customTabsSession = customTabsClient.newSession(null);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        customTabsClient = null;
      }
    };

    // Binds to the Chrome package only; if the service never connects, the client and session stay
    // null.
    CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", customTabsConnection);
  }

  /**
   * Removes the session keys, resets the main user statics to guest values, commits, then reloads.
   * loadUserSession falls back to the current statics when a key is gone. So fields not reset
   * here, such as userGender, userExpiration and notificationEnabled, keep their in-memory values.
   */
  private void logoutUser() {
    editor.remove("user_id");
    editor.remove("user_name");
    editor.remove("user_email");
    editor.remove("user_image");
    editor.remove("user_gender");
    editor.remove("user_token");
    editor.remove("user_type");
    editor.remove("user_expirated");
    editor.remove("user_teks_expirated");
    editor.remove("user_is_expirated");
    editor.remove("show_ads");
    editor.remove("notification");
    userId = "0";
    userName = "Guest";
    userEmail = "guest@app.example";
    userImage = "https://www.app.example/gambar/user.png";
    userToken = "null";
    userType = 1;
    userIsExpired = false;
    showAds = true;

    editor.commit();
    loadUserSession();
  }

  /**
   * Order matters here. loadFeatureFlags runs after loadRemoteConfig and resets downLimitBasic and
   * downLimitPremium. With no stored key, loadRemoteConfig keeps the old value, for example 0, and
   * loadFeatureFlags then sets 10 and 5.
   */
  public static void refreshRemoteConfig() {
    instance.loadRemoteConfig();
    instance.isEnabled();
    instance.loadFeatureFlags();
  }

  /**
   * Each read uses the field's current value as its default, so an absent key leaves the field
   * unchanged and repeated calls change nothing further.
   */
  private void loadRemoteConfig() {
    downLimitBasic = prefs.getInt("down_limit_basic", downLimitBasic);
    downLimitPremium = prefs.getInt("down_limit_premium", downLimitPremium);
    popInterval = prefs.getInt("pop_interval_klik_play", popInterval);
    volleyTimeout = prefs.getInt("volley_timeout", volleyTimeout);
    ratingInterval = prefs.getInt("interval_show_rating", ratingInterval);
    downloadAdInterval = prefs.getInt("interval_show_bosan_iklan_download", downloadAdInterval);
    viewAdInterval = prefs.getInt("interval_show_bosan_iklan_view_movie", viewAdInterval);

    youtubeApiKey = prefs.getString("youtube_api", youtubeApiKey);
    admobBanner = prefs.getString("admob_banner", admobBanner);
    admobInterstitial = prefs.getString("admob_int", admobInterstitial);
    admobNativeSmall = prefs.getString("admob_native_kecil", admobNativeSmall);
    admobNativeMedium = prefs.getString("admob_native_sedang", admobNativeMedium);
    admobNativeLarge = prefs.getString("admob_native_besar", admobNativeLarge);
    admobReward = prefs.getString("admob_reward", admobReward);
    admobId = prefs.getString("admob_id", admobId);

    fbInterstitial1 = prefs.getString("fb_int1", fbInterstitial1);
    fbInterstitial2= prefs.getString("fb_int2", fbInterstitial2);
    fbInterstitialTv = prefs.getString("fb_inttv", fbInterstitialTv);
    fbNative1= prefs.getString("fb_native1", fbNative1);
    fbNative2= prefs.getString("fb_native2", fbNative2);
    fbBanner1= prefs.getString("fb_banner1", fbBanner1);
    fbBanner2= prefs.getString("fb_banner2", fbBanner2);

    vungleOrAdmob = prefs.getString("vungle_or_admob", vungleOrAdmob);

    apiUrl = prefs.getString("API_URL_E", apiUrl);
    apiKey = prefs.getString("API_KEY_E", apiKey);
  }

  public static void clearUserSession() { instance.logoutUser(); }

  public static void reloadUserSession() {
    instance.loadUserSession();
  }

  /**
   * Unlike loadRemoteConfig, most reads here fall back to fixed literals, so a missing key resets
   * the field to that literal. msgRewardError and msgPremiumInvite are the exceptions: they fall
   * back to their current values.
   */
  private void loadFeatureFlags() {
    versionNow = prefs.getString("version_now", "3.6");
    versionFeatures = prefs.getString("version_features", "Null");
    dontUseAdmob = prefs.getBoolean("dont_use_admob", false);
    dontUseFb = prefs.getBoolean("dont_use_fb", false);

    prefs.getBoolean("vungle_enable", false);
    prefs.getInt("interval_popad", 20);

    isReview = prefs.getBoolean("is_review",false);
    downLimitBasic = prefs.getInt("down_limit_basic",10);
    downLimitPremium = prefs.getInt("down_limit_premium",5);
    // load_more defaults to 5 here, which replaces the AppConfig value that loadMoreCount started
    // with whenever the key is absent.
    loadMoreCount = prefs.getInt("load_more", 5);

    ironSourceMain = prefs.getBoolean("ironsource_main", false);
    ironSourceEnable = prefs.getBoolean("ironsource_enable", false);
    prefs.getBoolean("startapp_splash", false);
    prefs.getBoolean("startapp_alternatif", false);
    prefs.getBoolean("startapp_pop", false);
    showTrialDialog = prefs.getBoolean("show_dialog_trial", true);

    prefs.getBoolean("reward_pop_download", false);
    prefs.getBoolean("reward_pop_stream", true);

    imxPopMovieDetail = prefs.getBoolean("imx_pop_moviedetail", false);
    imxBannerMovieDetail = prefs.getBoolean("imx_banner_moviedetail", false);


    msgRewardError = prefs.getString("msg_reward_error", msgRewardError);
    msgPremiumInvite = prefs.getString("msg_ajakan_premium", msgPremiumInvite);
  }

  private void loadBannerProvider() {
    prefs.getString("banner_yang_muncul", "fb");
  }

  /**
   * Reads back the choice that savePopupProvider just committed, defaulting to "fb".
   */
  private void loadPopupProvider() {
    popupProvider = prefs.getString("popup_yang_muncul", "fb");
  }

  private void loadRewardProvider() {
    rewardProvider = prefs.getString("reward_yang_muncul", "fb");
  }

  /**
   * Updates the static right away, persists it, then reloads all session statics.
   */
  public void saveUserAge18Plus(String age) {
    userAgeConfirmed = age;

    editor.putString("user_age_18_plus", age);
    editor.commit();
    loadUserSession();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);

    //for multidex
    MultiDex.install(this);
  }

  public void savePopupProvider(String provider) {
    // kasimpan di preferences
    editor.putString("popup_yang_muncul", provider);
    editor.commit();
    
    loadPopupProvider();
  }

  public void saveRewardProvider(String provider) {
    // kasimpan di preferences
    editor.putString("reward_yang_muncul", provider);
    editor.commit();

    loadRewardProvider();
  }

  @Override
  public void onCreate() {
    super.onCreate();

    //for multidex
    MultiDex.install(this);

    // instance is set and prefs opened before any load method runs, because all of them read
    // prefs. getTracker likewise needs analytics to be assigned first.
    instance = this;
    prefs = getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE);

    editor = prefs.edit();

    analytics = GoogleAnalytics.getInstance(instance);
    defaultTracker = instance.getTracker();

    firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    FacebookSdk.sdkInitialize(getApplicationContext());
    AppEventsLogger.activateApp(this);

    // The session loads before the feature flags and config. The provider loaders run last and
    // default to "fb" when nothing is stored.
    loadUserSession();

    loadFeatureFlags();
    loadRemoteConfig();
    loadBannerProvider();
    loadPopupProvider();
    loadRewardProvider();

    connectCustomTabs();

    Intercom.initialize(this, "android_sdk-YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
    Intercom.client().handlePushMessage();

    AudienceNetworkAds.initialize(this);
  }

  public static String encryptApiUrl() {
    // The key and salt are decoded on every call against the app instance, so this needs onCreate
    // to have run. Any exception during encryption is printed and null is returned, so callers
    // must handle null.
    String SECRET_KEY = AppUtils.decryptForPackage("DwicgNsjCon1d3gLh4V17lYdbnoA3Wc4FlBER9ke7dE=", instance);
    String SALT_KEY = AppUtils.decryptForPackage("l6SYluIiRYrIf0bWSRu45vYynTePWLW/y6IlpBWZ2W8=", instance);
    CipherHelper cipher = new CipherHelper(SECRET_KEY, SALT_KEY);

    try {
      return CipherHelper.encode(cipher.encrypt(AppUtils.generateToken()));
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public static String encryptUserToken() {
    String SECRET_KEY = AppUtils.decryptForPackage("DwicgNsjCon1d3gLh4V17lYdbnoA3Wc4FlBER9ke7dE=", instance);
    String SALT_KEY = AppUtils.decryptForPackage("l6SYluIiRYrIf0bWSRu45vYynTePWLW/y6IlpBWZ2W8=", instance);
    CipherHelper cipher = new CipherHelper(SECRET_KEY, SALT_KEY);

    try {
      // The plaintext is userId and userToken joined by a colon, for example "42:abc"; for a guest
      // with default values it is "0:null".
      return CipherHelper.encode(cipher.encrypt(userId + ":" + userToken));
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public static void setRewardProvider(String provider) {
    instance.saveRewardProvider(provider);
  }

  private boolean isEnabled() {
    boolean enabled = true;
    return enabled;
  }

  public static void ignoreMessage(String message) {
  }

  // fungsi untuk mengambil ulang data user session
  public void loadUserSession() {
    // Each read falls back to the current static, so a missing key keeps the in-memory value.
    userId = prefs.getString("user_id", userId);
    userEmail = prefs.getString("user_email", userEmail);
    userName = prefs.getString("user_name", userName);
    userImage = prefs.getString("user_image", userImage);
    userGender = prefs.getString("user_gender", userGender);
    userToken = prefs.getString("user_token", userToken);
    userType = prefs.getInt("user_type", userType);
    userExpiration = prefs.getString("user_expirated", userExpiration);
    userExpiredText = prefs.getString("user_teks_expirated", userExpiredText);
    userIsExpired = prefs.getBoolean("user_is_expirated", userIsExpired);
    showAds = prefs.getBoolean("show_ads", showAds);
    notificationEnabled = prefs.getBoolean("notification", notificationEnabled);
    // userId must hold a decimal integer. A stored id such as "abc" makes parseInt throw
    // NumberFormatException, and the userAgeConfirmed read below is then skipped.
    userIdNum = Integer.parseInt(userId);

    userAgeConfirmed = prefs.getString("user_age_18_plus", userAgeConfirmed);
  }

  // fungsi untuk melakukan request data ke side tertentu dengan menggunakan url
  public static void requestUrl(String url, Context context) {
    // A new queue is created for each call and stopped in both callbacks, so its worker threads
    // end after this single request. The response body is ignored, which makes this a
    // fire-and-forget GET.
    final RequestQueue queue = Volley.newRequestQueue(context);

    // request setings
    StringRequest strReq = new StringRequest(Request.Method.GET, url,
      new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            queue.stop();
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            queue.stop();
          }
        });

        // eksekusi request
    queue.add(strReq);
  }

  // menyimpan notif status
  public void saveNotification(Boolean notifEnable) {
    // notifEnable is unboxed by putBoolean, so it must not be null.
    editor.putBoolean("notification", notifEnable);
    editor.commit();
    loadUserSession();
  }

  // fungsi untuk menyimpan data user session
  public void saveUserSession(
    String id, String name, String email, String image, String gender,
    String token, int type, String userExpiration, String userExpiredText,
    Boolean isExpired
  ) {
      // The statics are set first so the showAds decision below and the writes that follow use the
      // new values.
      userId = id;
      userName = name;
      userEmail = email;
      userImage = image;
      userGender = gender;
      userToken = token;
      userType = type;
      MyApplication.userExpiration = userExpiration;
      MyApplication.userExpiredText = userExpiredText;
      userIsExpired = isExpired;

      // jika userType 2
      if (type == 2) {
        // jika akunnya expired, ads akan di tampilkan
        if (isExpired) {
          showAds = true;
        } else {
          // jika sebaliknya maka ads akan di matikan
          showAds = false;
        }
        // jika userType 3
      } else if (type == 3) {
        showAds = false;
      // jika userType 1
      } else if (type == 1) {
        showAds = true;
      }

      editor.putString("user_id", id);
      editor.putString("user_name", name);
      editor.putString("user_email", email);
      editor.putString("user_image", image);
      editor.putString("user_gender", gender);
      editor.putString("user_token", token);
      editor.putInt("user_type", type);
      editor.putString("user_expirated", userExpiration);
      editor.putString("user_teks_expirated", userExpiredText);
      // isExpired is always unboxed here, and in the type 2 check above, so a null value throws
      // NullPointerException.
      editor.putBoolean("user_is_expirated", isExpired);
      editor.putBoolean("show_ads", showAds);
      // notificationEnabled is written from its current static, so saving a session keeps the
      // existing notification choice.
      editor.putBoolean("notification", notificationEnabled);
      
      editor.commit();
      // Reloading recomputes userIdNum from the new id, so id must parse as an integer.
      loadUserSession();
  }

  // fungsi static untuk update user session
  public static void updateUserSession(
    String id, String name, String email, String image, String gender,
    String token, int type, String userExpiration, String userExpiredText,
    Boolean isExpired
  ) {
    instance.saveUserSession(id, name, email, image, gender, token, type, userExpiration, userExpiredText, isExpired);
  }

  // fungsi static untuk set notif status
  public static void setNotification(Boolean triggerNotif) {
    instance.saveNotification(triggerNotif);
  }

  public static void logFbEventSimple(String eventName, Context context){
    AppEventsLogger logger = AppEventsLogger.newLogger(context);
    logger.logEvent(eventName);
  }
  
  public static void logFbEvent(String eventName, Bundle parameters, Context context){
    AppEventsLogger logger = AppEventsLogger.newLogger(context);
    logger.logEvent(eventName, parameters);
  }

  /**
   * Synchronized so two callers cannot each create a tracker. The first call builds it from the
   * global_tracker XML config, and later calls return the same one.
   */
  public synchronized Tracker getTracker() {
    if (tracker == null) {
      tracker = analytics.newTracker(R.xml.global_tracker);
    }

    return tracker;
  }

  /**
   * Any exception while building or showing the dialog is swallowed, so the caller gets no sign
   * when nothing appears.
   */
  public static void showAlertDialog(String message, Context context) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(message);
      builder.setNeutralButton("OK", null);
      Log.d(TAG, "Showing alert dialog: " + message);
      Dialog dialog = builder.create();
      dialog.show();
    } catch (Exception ex) {};
  }

  public static void logFirebaseEvent(String eventName, String paramValue) {
    // The single value is sent under the parameter name value.
    Bundle params = new Bundle();
    params.putString("value", paramValue);
    firebaseAnalytics.logEvent(eventName, params);
  }

  /**
   * firebaseAnalytics is assigned in onCreate, so these logging helpers need the Application to be
   * created first.
   */
  public static void logFirebaseEventWithBundle(String eventName, Bundle params) {
    firebaseAnalytics.logEvent(eventName, params);
  }

  public static void setCurrentScreen(Activity activity, String title) {
    firebaseAnalytics.setCurrentScreen(activity, title, null);
  }

  public static void showToast(String message, int length, Context context) {
    int lengthNew;
    // Only length 1 gives a short toast; every other value, such as 0 or 2, gives a long one.
    if (length == 1) {
      lengthNew = Toast.LENGTH_SHORT;
    } else {
      lengthNew = Toast.LENGTH_LONG;
    }

    Toast.makeText(context, message, lengthNew).show();
  }
}
