/*
 * Screen for one movie or series, built from intent extras and then filled from several server
 * requests. loadMovieDetail posts to the detail endpoint and, on success, fills the shared
 * streaming fields. It then calls applyMovieData, which loads either the single-play controls or
 * the episode spinner, and after that the random-movie list. A play tap goes through
 * showStreamingChoices, playStream (a link-generation request), showQualityPicker and
 * handleStreamChoice; for some servers handleStreamChoice first asks for a rewarded ad, whose
 * callbacks end in onRewardGranted. State is shared through mutable fields: streaming URLs are
 * overwritten by each episode load, quality URLs are reset for each play request, and
 * SharedPreferences keys hold per-day reward flags and the ad-network rotation. Every request's
 * getParams reads apiToken, so onCreate sets it before any request is sent.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import app.adapter.ArtistAdapter;
import app.adapter.SideMovieAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.ArtistCallback;
import id.elritro.new20.callbacks.MoviesCallback;
import id.elritro.new20.models.Artist;
import id.elritro.new20.models.Movies;
import id.elritro.new20.models.Recent;
import id.elritro.new20.util.DatabaseHelper;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for the detail page; all network callbacks below run on the main thread and touch its
 * views and fields directly, so those views must outlive the requests.
 */
public class MovieDetailActivity extends AppCompatActivity {

    /**
     * Both self-references let anonymous listeners pass the activity where a Context or Activity
     * is needed without qualifying with MovieDetailActivity.this.
     */
    private Context context = this;
    private Activity activity = this;
    /**
     * movieId comes from the "m_id" extra and also seeds episodeSid, so the alternative-stream
     * request has a sid even before any episode is picked.
     */
    private String movieId, movieTitle, movieType, movieCategory, movieImage;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String apiUrl, apiKey;
    private BottomSheetBehavior bottomSheetBehavior;
    private DatabaseHelper dbHelper;
    private Recent recentItem;
    private View bottomSheetView;
    private AlertDialog alertDialog;
    /**
     * Set from the detail response's "jumlah_komentar"; renderContent puts it in the comments
     * button label and click_lihat_komentar forwards it as a string.
     */
    private int commentCount = 0;
    /**
     * One bundle shared by every analytics event. The user fields are put in once; the error
     * handlers later add "error", "error_link" and "sid", and those keys stay in the bundle for
     * any event logged after them.
     */
    private Bundle analyticsParams = new Bundle();
    private NativeAd nativeAd1;
    private NativeAd nativeAd2;
    private LinearLayout ownAdUnit;
    private ImageView ownAdIcon;
    private TextView ownAdTitle;
    private TextView ownAdInfo;
    private TextView ownAdBody;
    private Button ownAdButton;
    private ImageView ownAdImage;
    private CardView cardViewOwnAd;
    private String userId;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * "1" means the user already gets notifications for this title. toggleNotification reads it to
     * pick add or remove and overwrites it only after the server reports success.
     */
    private String notifState = "0";
    private com.google.android.gms.ads.AdView adMobBanner;
    private AdView fbBannerAd;
    private String trailerUrl = "";
    private String streamingUrl = "";
    private String streamingPremiumUrl = "";
    private String streamingAmazonUrl = "";
    private String streamingFirebaseUrl = "";
    private String alternativeLink = "";
    /**
     * Defaults to "1" so the notification row stays hidden until the detail response says the
     * series is not complete.
     */
    private String completeStatus = "1";
    private RewardedVideoAd fbRewardedAd;
    private String content = "";
    /**
     * toggleFavorite flips this before its request is sent, so it reflects the requested state
     * rather than a confirmed one.
     */
    private Boolean isFavorited = false;
    ActionBar actionBar;
    private String favoriteCount;
    /**
     * Date string in yyyy/MM/dd form, appended to payment-type and trial prefixes so those
     * preference flags are keyed per calendar day and a new day starts unset.
     */
    private String dateKey;
    private String fileName = "";
    /**
     * Availability flags taken from the detail response and replaced by each episode response;
     * they decide which servers showStreamingChoices offers and whether the FAST+ download button
     * shows.
     */
    private Boolean isAnyCdn = false, isAnyRtmp = false, isAnyAlternative = false;
    /**
     * Starts equal to popInterval so the first play tap satisfies viewCounter % popInterval == 0.
     * With popInterval 3, taps at counter 3, 6 and 9 show an interstitial, and 4, 5, 7 and 8 do
     * not.
     */
    private int viewCounter = MyApplication.popInterval;
    /**
     * Quality URL chosen in showQualityPicker. onRewardGranted and the play-options sheet read it
     * later, so it must be set before a reward is requested.
     */
    private String selectedUrl = "";
    /**
     * True only for the Server Max path. onRewardGranted then opens the in-app/external choice
     * sheet instead of going straight to the player.
     */
    private Boolean openAfterReward = false;
    /**
     * Spinner backing list. Index 0 is the prompt text, so the selected position doubles as the
     * episode number sent to the server.
     */
    final List<String> episodeNames = new ArrayList<>();
    /**
     * "0" marks a quality the server did not return; playStream resets all three to "0" before
     * each request, and showQualityPicker hides the matching button.
     */
    private String url360 = "0", url480 = "0", url720 = "0";
    private String size360 = "0", size480 = "0", size720 = "0";
    /**
     * Spinner position as a string, "0" when nothing is chosen. It is sent as "ep" to the Server
     * Max link generator and to the plain download screen.
     */
    private String episodeNumber = "0";
    /**
     * Server id of the current stream. It starts as movieId and is replaced by the episode
     * response's "sid"; loadAlternativeStream posts it as "sid".
     */
    private String episodeSid = "0";
    private SideMovieAdapter randomAdapter;
    private List<Movies> randomMovies;
    private List<Artist> artists;
    private ArtistAdapter artistAdapter;
    /**
     * streamCookies comes from the "cookies_new" field of a link response and is handed to every
     * in-app player call. paymentType plus dateKey forms the preference key that onRewardGranted
     * writes.
     */
    private String streamCookies, ostId = "0", paymentType = "fast_plus";
    private String ostTitle, ostImage, ostHits, ostCategory;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * "yes" only when ads are off (set in onCreate). It is appended as the premium parameter to
     * the episode, synopsis and link-generation URLs.
     */
    String premiumFlag = "no";
    InterstitialAd fbInterstitialAd;
    /**
     * Set once the Smaato video is ready; the Smaato interstitial listener checks it so the
     * interstitial is not shown after the video has already been displayed.
     */
    Boolean smatoReady = false;
    @BindView(R.id.recyclerViewRandom)
    RecyclerView rm_recycleViewRandom;
    @BindView(R.id.pb_random)
    ProgressBar pb_random;
    @BindView(R.id.retry_random)
    TextView retry_random;
    @BindView(R.id.pb_artist)
    ProgressBar pb_artist;
    @BindView(R.id.retry_artist)
    TextView retry_artist;
    @BindView(R.id.recyclerViewArtist)
    RecyclerView rm_recycleViewArtist;
    @BindView(R.id.btn_show_komentar)
    Button btn_show_komentar;
    @BindView(R.id.pb_get_data_episode)
    ProgressBar pb_get_data_episode;
    @BindView(R.id.episodes)
    Spinner episodes;
    @BindView(R.id.pb_add_notif)
    ProgressBar pb_add_notif;
    @BindView(R.id.buttonNotif)
    Button buttonNotif;
    @BindView(R.id.buttonUnNotif)
    Button buttonUnNotif;
    @BindView(R.id.rl_notif)
    RelativeLayout rl_notif;
    @BindView(R.id.bt_download_biasa)
    Button bt_download_biasa;
    @BindView(R.id.bt_download_premium)
    Button bt_download_premium;
    @BindView(R.id.bt_tonton)
    Button bt_tonton;
    @BindView(R.id.bt_download_fast)
    Button bt_download_fast;
    @BindView(R.id.error_msg)
    LinearLayout error_msg;
    @BindView(R.id.txt_error_msg)
    TextView txt_error_msg;
    @BindView(R.id.progress_general)
    ProgressBar progress_general;
    @BindView(R.id.img_fav)
    FloatingActionButton img_fav;
    @BindView(R.id.img_play)
    ImageView img_play;
    @BindView(R.id.info_episode)
    TextView info_episode;
    @BindView(R.id.ic_notif)
    ImageView ic_notif;
    @BindView(R.id.ic_unnotif)
    ImageView ic_unnotif;
    @BindView(R.id.moviesContent)
    WebView l_movie_content;
    @BindView(R.id.moviesHits)
    TextView l_movies_hits;
    @BindView(R.id.moviesImage)
    ImageView l_movies_image;
    @BindView(R.id.moviesTitle)
    TextView l_movies_title;
    @BindView(R.id.ly_info_recent)
    LinearLayout ly_info_recent;
    Interstitial smatoInterstitial;
    private String firebaseLink;
    @BindView(R.id.cv_ost)
    CardView cv_ost;
    @BindView(R.id.textDaftarArtist)
    TextView textDaftarArtist;
    @BindView(R.id.txt_info_recent)
    TextView txt_info_recent;
    LinearLayout bannerContainer;
    /**
     * Shared by all retries of loadMovieDetail and never reset here, so the retry budget covers
     * the whole life of the activity.
     */
    private int retryCount = 0;
    /**
     * Holds the network read from preferences for the current rotation step; the next step is
     * stored under interstitialPrefKey.
     */
    private String interstitialType = "vungle";
    String interstitialPrefKey = "Interstitial-MovieDetail";
    private Activity activityRef = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, because the @BindView fields are looked up
        // in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_ddetail);
        ButterKnife.bind(this);
        apiUrl = MyApplication.getApiUrl();
        apiKey = MyApplication.getApiKey();
        MyApplication.ignoreMessage("url api : " + apiUrl);
        MyApplication.ignoreMessage("pesan iklan reward error : " + MyApplication.msgRewardError);
        // Every getParams override posts this value as "powder". A null result only raises an
        // alert; the requests below are still sent.
        apiToken = MyApplication.encryptApiUrl();
        if (apiToken == null) {
            MyApplication.showAlertDialog("Sepertinya ada kesalahan dalam menerbitkan key untuk akses api, jika ini muncul terus menerus harap laporkan ke admin", context);
        }
        progressDialog = new ProgressDialog(context);
        // The chained assignment gives episodeSid the movie id until an episode response replaces
        // it.
        movieId = episodeSid = getIntent().getStringExtra("m_id");
        movieTitle = getIntent().getStringExtra("m_title");
        movieType = getIntent().getStringExtra("m_tipe");
        movieCategory = getIntent().getStringExtra("m_category");
        getIntent().getStringExtra("m_hits");
        movieImage = getIntent().getStringExtra("m_image");
        favoriteCount = getIntent().getStringExtra("m_jumlah_favorit");
        l_movies_title.setText(movieTitle);
        // Provisional file name from the extra title; the detail response recomputes it with the
        // server title, and an episode response adds the episode name.
        fileName = movieTitle + ".mp4";
        l_movies_hits.setText(favoriteCount + " Orang Menyukai ini");
        AppUtils.loadImage(context, l_movies_image, movieImage);

        // set warna image menjadi abu2
        l_movies_image.setColorFilter(Color.argb(136, 5, 5, 5), PorterDuff.Mode.SRC_ATOP);

        // The persistent bottom sheet's behavior is kept so showPlayOptionsSheet can collapse it
        // before opening the modal sheet.
        bottomSheetView = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        // The request is only queued here. Volley delivers its response on the main thread after
        // onCreate returns, so prefs, analyticsParams and the toolbar set up below are ready by
        // the time the response handlers use them.
        loadMovieDetail();

        setupToolbar();
        user_login_now();
        // Must run before incrementViewCount and checkTrial in the ads branch, which read and
        // write prefs through these fields.
        initPreferences();
        trackScreenView();
        checkFavorite();
        loadArtists();
        loadOstStatus();
        // Ad SDKs, the view counter and the trial check run only for users with ads. Otherwise the
        // premium flag is set and the in-house ad block is hidden.
        if (MyApplication.showAds) {
            initVungle();
            loadBannerAds();
            initAdsPlaceholder();
            loadOwnAds();
            incrementViewCount();

            checkTrial();
            initAds();


        } else {
            premiumFlag = "yes";
            findViewById(R.id.my_own_ads).setVisibility(View.GONE);
        }
        // Runs last so its non-cancelable dialog sits above the screen that is already loading.
        checkAgeRestriction();

    }

    @Override
    public void onDestroy() {
        // Each ad object is released only if it was created, since the ad setup runs only when ads
        // are enabled.
        super.onDestroy();
        if (nativeAd1 != null) {
            nativeAd1.destroy();
        }
        if (nativeAd2 != null) {
            nativeAd2.destroy();
        }
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        if (fbBannerAd != null) {
            fbBannerAd.destroy();
        }
        if (fbRewardedAd != null) {
            fbRewardedAd.destroy();
        }
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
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
        // Treats the toolbar's up arrow like the back key, closing this screen.
        onBackPressed();
        return true;
    }

    /**
     * Called from onCreate and again after the detail response, so the collapsing title switches
     * from the intent title to the server title.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // get a support actionbar
        actionBar = getSupportActionBar();
        // check not null actionbar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.music2_toolbar_gradient));
        }
        // set title for a collapsing toolbar
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(movieTitle);
        // A transparent expanded title leaves only the collapsed toolbar showing the text over the
        // cover image.
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        // The toolbar swaps to a solid primary color once fully collapsed. For example, with a
        // total scroll range of 400, an offset of -400 gives abs 400 >= 400, which counts as
        // collapsed; any smaller offset restores the gradient.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapsed
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // Collapsed: a solid color so the title stays readable without the image
                    // behind it.
                    actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.colorPrimary)));

                } else {
                    actionBar.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.music2_toolbar_gradient));

                }
            }
        });

    }

    /**
     * Copies the logged-in user's fields into analyticsParams. In onCreate it runs before
     * trackScreenView, whose events carry that bundle.
     */
    public void user_login_now() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;
        analyticsParams.putString("user_id", userId);
        analyticsParams.putString("user_name", userName);
        analyticsParams.putString("user_email", userEmail);
        analyticsParams.putString("movie_title", movieTitle);
    }

    /**
     * Starts the Smaato video load first, then the interstitial. Whichever reports ready decides
     * what the user sees: the video shows itself and sets smatoReady, and the interstitial shows
     * only if smatoReady is still false at that moment.
     */
    private void showSmatoInterstitial() {

        loadSmatoVideo();
        smatoInterstitial = new Interstitial(this);
        smatoInterstitial.getAdSettings().setPublisherId(1100041980);
        smatoInterstitial.getAdSettings().setAdspaceId(130549042);
        smatoInterstitial.asyncLoadNewBanner();
        smatoInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onReadyToShow() {


                // Skips the interstitial when the video already became ready, so the two Smaato
                // formats are not stacked.
                if (!smatoReady) {
                    smatoInterstitial.show();
                }
            }

            @Override
            public void onFailedToLoadAd() {
                MyApplication.ignoreMessage("smato int error load ads");

            }

            @Override
            public void onWillShow() {

            }

            @Override
            public void onWillOpenLandingPage() {

            }

            @Override
            public void onWillClose() {

            }
        });
    }


    /**
     * Opens the app's private preference file and computes the per-day key suffix used by the
     * reward and trial flags.
     */
    private void initPreferences() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        prefs = getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The slash-separated date becomes part of preference keys, so a flag written today is not
        // found under tomorrow's key.
        dateKey = new SimpleDateFormat("yyyy/MM/dd").format(new Date());


    }

    /**
     * The placements can be loaded only after the SDK reports success; both load methods check
     * Vungle.isInitialized and otherwise just clear their loaded flag.
     */
    private void initVungle() {
        Vungle.init("YOUR_VUNGLE_APP_ID", getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                // Initialization has succeeded and Vungle SDK is ready to serve ads
                loadVungleInterstitial();
                loadVungleReward();
            }

            @Override
            public void onError(VungleException throwable) {
                // Initialization error occurred
                MyApplication.ignoreMessage("Vungle SDK gagal diterapkan" + throwable.toString());

            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
            }
        });
    }

    /**
     * Keeps the favorite button hidden until the server answers. Status "1" with user_favorited
     * "1" gives the filled icon, status "1" otherwise gives the outline, and any other status or a
     * parse error leaves the button hidden.
     */
    private void checkFavorite() {
        img_fav.hide();
        StringRequest request = new StringRequest(Request.Method.POST, (apiUrl + "is_fav.php?key=" + apiKey + "&user_id=" + MyApplication.userId + "&aid=" + movieId), new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Any status other than the string "1", including a missing or numeric-looking
                    // value, counts as failure.
                    boolean success = jObj.getString("status").equals("1");

                    if (!success) {
                        updateFavIcon(3);
                        isFavorited = false;
                    } else {
                        if (jObj.getString("user_favorited").equals("1")) {
                            // Ini drama sudah di favoritkan oleh user
                            updateFavIcon(1);

                            isFavorited = true;
                        } else {
                            // Ini drama belum di favoritkan oleh User
                            updateFavIcon(2);
                            isFavorited = false;

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    isFavorited = false;
                    updateFavIcon(3);


                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows the shared error banner, and the favorite button stays
                // hidden from the first line of the method.
                error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText("Oppps error get favorites #F101");
            }
        });


        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "is_fav");

    }

    /**
     * Opens the comments screen for this title, passing the count from the detail response as
     * text.
     */
    @OnClick(R.id.btn_show_komentar)
    public void click_lihat_komentar(View view) {
        Intent intent = new Intent(context, LihatKomentarActivity.class);
        intent.putExtra("m_id", movieId);
        intent.putExtra("m_title", movieTitle);
        intent.putExtra("jumlah_komentar", String.valueOf(commentCount));

        context.startActivity(intent);
    }

    /**
     * Builds the server list from what the latest detail or episode response made available. The
     * label text matters: playStream, showQualityPicker and handleStreamChoice all pick their
     * branch with contains() on it.
     */
    private void showStreamingChoices() {
        MyApplication.logFirebaseEvent("Klik Play Streaming", movieTitle);
        // setup the alert builder
        List<String> listItem = new ArrayList<String>();
        // For example, isAnyRtmp true and a non-empty streamingUrl give ["Play Server Lite", "Play
        // Server Max"]; tapping the second passes index 1 and "Play Server Max".
        if (isAnyRtmp) {
            listItem.add("Play Server Lite");
        }
        if (!streamingUrl.isEmpty())
            listItem.add("Play Server Max");
        if (!streamingPremiumUrl.isEmpty())
            listItem.add("Play In Browser");
        if (!streamingAmazonUrl.isEmpty()) ;
        if (!streamingFirebaseUrl.isEmpty())
            listItem.add("Play Server Fast+");
        if (isAnyAlternative)
            listItem.add("Play Server Alternative");
        // The array keeps the list order, so the dialog's which index lines up with items.
        final CharSequence[] items = listItem.toArray(new CharSequence[listItem.size()]);

        // set the dialog title
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Pilih Metode Streaming");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The chosen label is handed on as-is; its wording selects the link generator in
                // playStream.
                playStream(which, items[which].toString());

            }
        });
        builder.show();
    }

    /**
     * Asks the server whether this user has already used the trial. Only status "1" together with
     * already=false leads to the trial dialog; network errors and parse errors are dropped.
     */
    private void checkTrial() {
        MyApplication.ignoreMessage("cek sudah trial belum?");
        StringRequest request = new StringRequest(Request.Method.POST, (apiUrl + "/v2/trial/check.php?key=" + apiKey + "&id=" + MyApplication.userId), new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean error = (jObj.getString("status").equals("1"));
                        if (error) {
                            // getBoolean throws JSONException when "already" is missing, which
                            // lands in the catch block and shows nothing.
                            Boolean trial = jObj.getBoolean("already");
                            if (!trial) {
                                showTrialIfNeeded();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                // Volley reads these params when it builds the POST body, so apiToken is read at
                // send time rather than when the request is created.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("powder", apiToken);
                    return params;
                }
            };
            // Adding request to request queue
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "already_trial");

        }

        /**
         * Sets up a horizontal artist strip with an empty list that the adapter fills on success.
         * A failed or empty response keeps the list empty and swaps the heading text for a notice
         * in a smaller font.
         */
        private void loadArtists() {
            pb_artist.setVisibility(View.VISIBLE);
            retry_artist.setVisibility(View.GONE);
            artists = new ArrayList<>();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rm_recycleViewArtist.setLayoutManager(mLayoutManager);

            rm_recycleViewArtist.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, getResources()), true));
            rm_recycleViewArtist.setItemAnimator(new DefaultItemAnimator());
            // The adapter is built on the list just created, so appendArtists on success adds to
            // the same data the RecyclerView shows.
            artistAdapter = new ArtistAdapter(context, artists, rm_recycleViewArtist, 2, false);
            rm_recycleViewArtist.setAdapter(artistAdapter);
            // A tapped artist opens the artist screen with its id, name, image and cover taken
            // from the adapter's model.
            artistAdapter.setOnItemClickListener(new ArtistAdapter.OnArtistClickListener() {
                @Override
                public void onArtistClick(View view, Artist artist, int position) {
                    Intent intent = new Intent(context, ArtistDetailNew.class);
                    intent.putExtra("a_id", artist.artist_id);
                    intent.putExtra("a_name", artist.artist_name);
                    intent.putExtra("a_image", artist.artist_image);
                    intent.putExtra("a_cover", artist.artist_cover);
                    context.startActivity(intent);
                }
            });
            // request data via service
            artistCall = ApiClient.createApi().getArtist(AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(context), movieId);
            // Retrofit invokes these callbacks on the main thread, so the views can be updated
            // directly.
            artistCall.enqueue(new Callback<ArtistCallback>() {
                @Override
                public void onResponse(Call<ArtistCallback> call, Response<ArtistCallback> response) {
                    ArtistCallback resp = response.body();
                    // A null body, which Retrofit gives for non-success HTTP codes, is handled
                    // like a failed status.
                    if (resp != null && resp.status.equals("1")) {
                        artistAdapter.appendArtists(resp.data);
                        pb_artist.setVisibility(View.GONE);
                        retry_artist.setVisibility(View.GONE);
                    } else {
                        retry_artist.setVisibility(View.VISIBLE);
                        pb_artist.setVisibility(View.GONE);
                        textDaftarArtist.setText("Kami belum ada memasukan data artist ke drama/film ini... mohon bersabar dulu ya :) ");
                        textDaftarArtist.setTextSize(11);
                    }
                }

                @Override
                public void onFailure(Call<ArtistCallback> call, Throwable t) {
                    retry_artist.setVisibility(View.VISIBLE);
                    pb_artist.setVisibility(View.GONE);
                    textDaftarArtist.setText("Sepertinya ada kesalahan saat mengambil daftar artis, silahcan coba lagi...");
                    textDaftarArtist.setTextSize(11);
                }
            });


        }





    /**
     * Fetches the episode list for a series and shows the spinner. Server failure shows the
     * server's error text; a parse or network error shows the retry dialog, which reloads the
     * whole detail and not just the episodes.
     */
    private void loadEpisodes() {
        // Creating volley request obj
        StringRequest episodesReq = new StringRequest(Request.Method.POST, (apiUrl + "get_episodes.php?key=" + apiKey + "&id=" + movieId), new Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("status").equals("1");

                    if (!success) {


                        MyApplication.showAlertDialog(jObj.getString("error"), context);
                        hideProgress();


                    } else {
                        episodes.setVisibility(View.VISIBLE);
                        JSONArray episodeList = jObj.getJSONArray("data");
                        // The list is cleared first so a repeated load does not append a second
                        // copy of the names.
                        episodeNames.clear();
                        // The prompt takes index 0, shifting every episode by one. With three
                        // episodes the list holds four entries, and position 2 is the second
                        // element of "data".
                        episodeNames.add("Klik untuk memilih episode");
                        for (int i = 0; i < episodeList.length(); i++) {
                            JSONObject episode = episodeList.getJSONObject(i);
                            episodeNames.add(episode.getString("episode_name"));
                        }
                        // The adapter is rebuilt on the filled list; the spinner's initial
                        // selection then reports position 0, which resets the header.
                        setupEpisodeSpinner();
                        hideProgress();
                    }


                } catch (JSONException e) {
                    // A malformed response is offered for retry just like a network error.
                    e.printStackTrace();

                    hideProgress();
                    showRetryDialog();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showRetryDialog();
                hideProgress();
            }
        }) {
            // The token goes in the POST body while key and id travel in the URL query.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("powder", apiToken);
                return params;
            }
        };

        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(episodesReq, "get_episodes");

    }

    /**
     * Binds episode names to the spinner. Android's Spinner reports its initial selection once
     * after layout, so loadEpisodeData also runs with position 0 right after this.
     */
    private void setupEpisodeSpinner() {
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_ku, episodeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        episodes.setAdapter(adapter);
        episodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position, not an episode id, is sent as the episode number; this relies on
                // the server's list order matching its numbering.
                loadEpisodeData(String.valueOf(position), episodeNames.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Applies the parts of the detail response that depend on the title's kind. An incomplete
     * series gets the notification row, a film (type "1") gets direct play, and anything else
     * loads episodes and hides downloads until one is chosen.
     */
    private void applyMovieData() {
        // khusus episode series
        MyApplication.ignoreMessage("complete " + completeStatus);

        // A complete series gets no new episodes, so there is nothing to subscribe to.
        if (completeStatus.equals("1")) {
            rl_notif.setVisibility(View.GONE);

        } else {
            rl_notif.setVisibility(View.VISIBLE);
            loadNotifStatus();
        }


        // A movieType other than "1" is treated as a series. A null type from a missing intent
        // extra would throw here.
        if (movieType.equals("1")) {

            episodes.setVisibility(View.GONE);
            bt_download_biasa.setVisibility(View.VISIBLE);
            img_play.setVisibility(View.VISIBLE);
            info_episode.setText("Selamat Menonton :)");
        } else {
            // Play and download controls for a series appear only after loadEpisodeData succeeds
            // for a chosen episode.
            loadEpisodes();
            bt_download_biasa.setVisibility(View.GONE);
            bt_download_premium.setVisibility(View.GONE);
        }


        // The related list is requested only after a successful detail response.
        loadRandomMovies();
    }

    /**
     * Sets up a horizontal list of 20 random titles. Tapping one opens another detail screen for
     * that title through AppUtils.
     */
    private void loadRandomMovies() {
        pb_random.setVisibility(View.VISIBLE);
        retry_random.setVisibility(View.GONE);
        // A fresh list and adapter on each call replaces any items from an earlier load.
        randomMovies = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rm_recycleViewRandom.setLayoutManager(mLayoutManager);

        rm_recycleViewRandom.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, getResources()), true));
        rm_recycleViewRandom.setItemAnimator(new DefaultItemAnimator());
        randomAdapter = new SideMovieAdapter(context, randomMovies, rm_recycleViewRandom, 2, false);
        rm_recycleViewRandom.setAdapter(randomAdapter);


        randomAdapter.setOnItemClickListener(new SideMovieAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Movies movie, int position) {
                AppUtils.openMovieDetail(context, movie);
            }
        });


        // request data via service
        movieCall = ApiClient.createApi().getRandomMovies(AppUtils.decryptDefault("HhWqBRiWjjA+Jk9+7ydduNjt4c+43Dt7TQq2lAloF7yzsvqfbw474wJhVKnqPGrF"), AppUtils.getAppSignatureHash(context), 20);
        // Success shows the list; a null body, a non-"1" status or a transport failure shows the
        // retry text instead.
        movieCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                if (resp != null && resp.status.equals("1")) {
                    randomAdapter.addMovies(resp.data);
                    pb_random.setVisibility(View.GONE);
                    retry_random.setVisibility(View.GONE);
                } else {
                    retry_random.setVisibility(View.VISIBLE);
                    pb_random.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                retry_random.setVisibility(View.VISIBLE);
                pb_random.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the Facebook ad objects before loading them. showFacebookInterstitial and
     * showFacebookRewarded use these fields directly, so they rely on this having run, which
     * happens only when ads are on.
     */
    void initAds() {
        fbInterstitialAd = new InterstitialAd(context, MyApplication.fbInterstitial1);
        fbRewardedAd = new RewardedVideoAd(context, MyApplication.fbInterstitial2);


        loadFacebookInterstitial();
        loadFacebookRewarded();

    }

    /**
     * Hides the soundtrack card until the server confirms one exists. The stored ost fields are
     * what the soundtrack button passes on.
     */
    public void loadOstStatus() {
        // The card stays hidden on failure, parse error or network error, so the soundtrack button
        // cannot be reached without loaded data.
        cv_ost.setVisibility(View.GONE);

        StringRequest request = new StringRequest(Request.Method.POST, (apiUrl + "is_ost.php?key=" + apiKey + "&aid=" + movieId), new Listener<String>() {
            @Override
            public void onResponse(String response) {
                pb_add_notif.setVisibility(View.GONE);
                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("status").equals("1");

                    if (!success) {
                        cv_ost.setVisibility(View.GONE);

                    } else {
                        // These fields are read by bt_ost; getString throws if any of them is
                        // missing, which lands in the catch block that hides the card again.
                        cv_ost.setVisibility(View.VISIBLE);
                        ostId = jObj.getString("ost_id");
                        ostTitle = jObj.getString("ost_title");
                        ostCategory = jObj.getString("ost_category");
                        ostHits = jObj.getString("ost_hits");
                        ostImage = jObj.getString("ost_image");
                    }
                } catch (JSONException e) {
                    cv_ost.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText("Oppps error get ost status #S101");
                pb_add_notif.setVisibility(View.GONE);
            }
        });
        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "is_ost");

    }

    /**
     * Loads whether the user subscribes to new-episode notifications. Both buttons are hidden and
     * the progress bar shown until updateNotifButtons picks one.
     */
    public void loadNotifStatus() {
        pb_add_notif.setVisibility(View.VISIBLE);
        pb_add_notif.setVisibility(View.VISIBLE);
        buttonNotif.setVisibility(View.GONE);
        buttonUnNotif.setVisibility(View.GONE);

        // User and title ids go in the query string; this request posts no body parameters.
        StringRequest request = new StringRequest(Request.Method.POST, (apiUrl + "is_notif.php?key=" + apiKey + "&user_id=" + MyApplication.userId + "&aid=" + movieId), new Listener<String>() {
            @Override
            public void onResponse(String response) {
                pb_add_notif.setVisibility(View.GONE);
                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("status").equals("1");

                    if (!success) {
                        updateNotifButtons(3);

                    } else {
                        // Stored so a later toggle knows the current state. "1" leads to code 1
                        // (show the button that turns notifications off), anything else to code 2.
                        notifState = jObj.getString("is_notif");
                        if (notifState.equals("1")) {
                            // Ini drama sudah di notifkan oleh user, maka tampilkan button Un Notif
                            updateNotifButtons(1);
                        } else {
                            // Ini drama belum di notifkan oleh User, maka tampilkan button Notif
                            updateNotifButtons(2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText("Oppps error get notif #N101");
                pb_add_notif.setVisibility(View.GONE);
            }
        });
        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "is_notif");

    }

    /**
     * Records today's reward under paymentType plus dateKey and then continues the play that asked
     * for it. For example, after a Server Max reward the key is "normal" followed by the date, and
     * selectedUrl is opened through the choice sheet.
     */
    private void onRewardGranted() {
        MyApplication.logFbEvent("RewardAds Success", analyticsParams, context);
        // commit writes synchronously, so handleStreamChoice sees the flag on the very next tap.
        prefsEditor.putString(paymentType + dateKey, "1");
        prefsEditor.commit();
        Toast.makeText(MovieDetailActivity.this, "Reward berhasil!!!, kamu sudah bisa nonton sepuasnya menggunakan fast+ untuk hari ini!", Toast.LENGTH_LONG).show();
        // Server Max sets openAfterReward so the user can still choose in-app or external
        // playback; the other reward paths go straight to the player with the chosen quality URL.
        if (openAfterReward) {
            showPlayOptionsSheet();
        } else {
            AppUtils.openVideoPlayer(context, selectedUrl, fileName, streamCookies, false);
        }

    }


    /**
     * The isShowing guards make showProgress and hideProgress safe to call repeatedly from
     * overlapping callbacks.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Several handlers call this on both success and failure; the guard keeps a second call from
     * acting on an already dismissed dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Codes match toggleFavorite and checkFavorite: 1 is the filled icon, 2 the outline, and any
     * other value hides the button.
     */
    private void updateFavIcon(int state) {
        if (state == 1) {
            img_fav.show();
            img_fav.setImageResource(R.drawable.ic_favorite_white);
        } else if (state == 2) {
            img_fav.show();
            img_fav.setImageResource(R.drawable.ic_favorite_outline_white);
        } else {
            img_fav.hide();
        }
    }

    /**
     * Flips the local favorite flag, shows a progress dialog and sends add or remove. On success
     * the icon switches to the new state (code 1 after add, 2 after remove); a server failure or
     * parse error hides the button.
     */
    private void toggleFavorite() {
        // A new dialog replaces the field, so later showProgress and hideProgress calls act on
        // this instance.
        progressDialog = new ProgressDialog(context);
        final int code;
        final String action;
        final String message;
        // The flag is flipped before the request, so the action and the later icon code follow the
        // state the user is moving to.
        if (isFavorited) {
            isFavorited = false;
            code = 2;
            action = "remove";
            progressDialog.setMessage("Removing...");
            message = "Removed From your favorites list";
        } else {
            isFavorited = true;
            code = 1;
            action = "add";
            progressDialog.setMessage("Adding...");
            message = "Added To your favorites list";

        }
        showProgress();

        // The action, key and ids all travel in the query string; no body parameters are posted.
        StringRequest favoriteReq = new StringRequest(Request.Method.POST, (apiUrl + "action_fav.php?&act=" + action + "&key=" + apiKey + "&user_id=" + MyApplication.userId + "&aid=" + movieId), new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("status").equals("1");

                    if (!success) {

                        Toast.makeText(getApplicationContext(), "Opppsss... " + jObj.getString("error"), Toast.LENGTH_LONG).show();
                        updateFavIcon(3);
                        hideProgress();

                    } else {
                        // The code chosen before the request gives the icon for the new state.
                        updateFavIcon(code);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();


                        hideProgress();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    error_msg.setVisibility(View.VISIBLE);
                    txt_error_msg.setText("Oppps error get favorites #AF101");
                    updateFavIcon(3);
                    hideProgress();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText("Oppps error get favorites #AF102");
                updateFavIcon(3);

            }
        });


        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(favoriteReq, "is_notif");

    }

    /**
     * Sends add or remove based on notifState. Both buttons and icons are hidden and the progress
     * bar shown while the request runs, and updateNotifButtons restores the row afterwards.
     */
    private void toggleNotification() {
        pb_add_notif.setVisibility(View.VISIBLE);
        buttonNotif.setVisibility(View.GONE);
        buttonNotif.setVisibility(View.GONE);
        ic_notif.setVisibility(View.GONE);
        ic_unnotif.setVisibility(View.GONE);

        final String action;
        final String message;
        final String notifValue;
        final int code;
        // For example, with notifState "1" the request is remove, the success code is 2, and the
        // new stored value is "0".
        if (notifState.equals("1")) {
            code = 2;
            action = "remove";
            notifValue = "0";
            MyApplication.logFbEvent("Turn off notification", analyticsParams, context);
            message = "Success turn off notification for this drama, you will not get notification again when any new episode from this drama";

        } else {
            code = 1;
            action = "add";
            notifValue = "1";
            MyApplication.logFbEvent("Turn On notification", analyticsParams, context);
            message = "Success Turn On notification, when any new episode from this drama you will get notification";

        }


        // Action, key and ids are in the query string, like the favorite request.
        StringRequest notifReq = new StringRequest(Request.Method.POST, (apiUrl + "action_notif_post.php?&act=" + action + "&key=" + apiKey + "&user_id=" + MyApplication.userId + "&aid=" + movieId), new Listener<String>() {
            @Override
            public void onResponse(String response) {
                pb_add_notif.setVisibility(View.GONE);

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("status").equals("1");

                    if (!success) {

                        Toast.makeText(getApplicationContext(), "Opppsss... " + jObj.getString("error"), Toast.LENGTH_LONG).show();
                        updateNotifButtons(3);


                    } else {
                        // The state changes only after a confirmed success, so a failed request
                        // leaves the next toggle acting in the same direction.
                        notifState = notifValue;
                        updateNotifButtons(code);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText("Oppps error action notif #AN101");
                pb_add_notif.setVisibility(View.GONE);
                updateNotifButtons(3);

            }
        });


        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(notifReq, "is_notif");

    }

    /**
     * Counts detail-page opens in preferences and shows the premium dialog on every multiple of
     * viewAdInterval. With an interval of 5, the stored count starts at 1 and the dialog appears
     * on opens 5, 10, and so on.
     */
    private void incrementViewCount() {
        // The default of 1 means the very first open is counted as 1, not 0.
        int c = prefs.getInt("jumlah_view_movies", 1);
        MyApplication.ignoreMessage("jumlah_view_movies : " + c);
        // An interval of 0 makes this int modulo throw ArithmeticException.
        if (c % MyApplication.viewAdInterval == 0) {
            AppUtils.showPremiumDialog(context);
        }
        // The incremented value is stored after the check, so the check uses the count for the
        // current open.
        c++;
        prefsEditor.putInt("jumlah_view_movies", c);
        prefsEditor.commit();
    }

    /**
     * Sends the screen hit and events, then the hit-count request. analyticsParams must already
     * hold the user fields, which onCreate ensures by calling user_login_now first.
     */
    private void trackScreenView() {
        MyApplication.defaultTracker.setScreenName("Movie Detail : " + movieTitle);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Movie Detail", analyticsParams, this);
        MyApplication.logFirebaseEvent("Movie Detail", movieTitle);
        // Fire-and-forget request; nothing here waits for or reads its result.
        updateHits();

    }

    /**
     * Gates titles whose category contains "18+" for users whose age flag is not "1". Both dialog
     * answers finish this screen, so unverified users cannot stay on it.
     */
    private void checkAgeRestriction() {
        MyApplication.ignoreMessage("m_categroy " + movieCategory);
        MyApplication.ignoreMessage("user_age_18_plus " + MyApplication.userAgeConfirmed);
        // A missing "m_category" extra leaves movieCategory null, and contains would then throw
        // NullPointerException.
        if (movieCategory.contains("18+") && !MyApplication.userAgeConfirmed.equals("1")) {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(MovieDetailActivity.this)
                    .setTitle("Warning 18+").setCancelable(false)
                    .setMessage("Konten ini khusus untuk 18 tahun ke atas, kami akan mengambil informasi usia anda melalui akun facebook kamu, Apakah kamu ingin memverifikasi usia kamu?");


            alertDialog.setNegativeButton(
                    "No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    });

            alertDialog.setPositiveButton(
                    "Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Sends the user to age verification and closes this screen, so the
                            // title has to be reopened afterwards.
                            Intent intent = new Intent(MovieDetailActivity.this, VerifyAge.class);
                            startActivity(intent);
                            finish();
                        }
                    });

            alertDialog.show();
        }

    }

    /**
     * Requests the full detail and, on success, fills the shared fields, renders the synopsis and
     * runs applyMovieData. It retries itself through retryCount, and the play and download
     * controls stay hidden until the data has arrived.
     */
    private void loadMovieDetail() {
        // Creating volley request obj
        img_play.setVisibility(View.GONE);
        // Download buttons are hidden so nothing can start before streamingUrl and fileName hold
        // server values.
        bt_download_biasa.setVisibility(View.GONE);
        bt_download_premium.setVisibility(View.GONE);

        StringRequest movieReq = new StringRequest(Request.Method.POST, (apiUrl + "m_detail.php?key=" + apiKey + "&id=" + movieId), new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("status").equals("1");

                    if (!success) {

                        // Status failures retry while retryCount is 0 or 1 and show the error on
                        // the third failure. For example, counts 0 and 1 each issue one more
                        // request and count 2 shows #D101.
                        if (retryCount > 1) {
                            error_msg.setVisibility(View.VISIBLE);
                            txt_error_msg.setText("Oppps error get description #D101");
                            hideProgress();

                        } else {
                            retryCount++;
                            loadMovieDetail();
                            hideProgress();

                        }


                    } else {
                        // getString and getBoolean throw when a key is missing. Fields assigned
                        // before the missing key keep their new values, and the catch block
                        // retries.
                        content = jObj.getString("content");
                        movieTitle = jObj.getString("title");


                        trailerUrl = jObj.getString("trailer");
                        streamingUrl = jObj.getString("streaming");
                        streamingPremiumUrl = jObj.getString("streaming_premium");
                        completeStatus = jObj.getString("complete");
                        firebaseLink = jObj.getString("firebase");
                        // A film has no episode data: its Fast+ server is the detail's firebase link.
                        streamingFirebaseUrl = firebaseLink;
                        commentCount = jObj.getInt("jumlah_komentar");
                        // These flags and the URLs above decide which servers the streaming choice
                        // list offers for a film.
                        isAnyRtmp = jObj.getBoolean("is_any_rtmp");
                        isAnyCdn = jObj.getBoolean("is_any_cdn");
                        isAnyAlternative = jObj.getBoolean("is_any_alternative");
                        // The FAST+ download button appears only when the server reports a CDN
                        // copy.
                        if (isAnyCdn) {
                            bt_download_fast.setVisibility(View.VISIBLE);
                            bt_download_fast.setText("Download Melalui FAST+");
                        } else {
                            bt_download_fast.setVisibility(View.GONE);

                        }
                        // Recomputed from the server title so downloads do not use the intent's
                        // title.
                        fileName = movieTitle + ".mp4";
                        renderContent();

                        applyMovieData();
                        // Run again so the collapsing title shows the server title.
                        setupToolbar();
                        l_movies_title.setText(movieTitle);
                        // The title is set on the TextView just above because saveRecent reads it
                        // from there; "0" records a visit without an episode.
                        saveRecent("0");
                        hideProgress();
                        progress_general.setVisibility(View.GONE);
                        onEpisodesLoaded();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // The post-increment compares the old value: counts 0 and 1 retry, and 2 or
                    // more only show the error. The banner is shown even when a retry was issued.
                    if (retryCount++ < 2) loadMovieDetail();
                    hideProgress();
                    error_msg.setVisibility(View.VISIBLE);
                    txt_error_msg.setText("Oppps error get description #D102");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors share the same counter as parse errors, so mixed failures
                // together get at most two automatic retries.
                if (retryCount++ < 2) loadMovieDetail();
                hideProgress();
                error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText("Oppps error get description #D103");
            }
        }) {
            // The token goes in the POST body alongside the query-string key and id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("powder", apiToken);
                return params;
            }
        };

        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(movieReq, "get_content");
    }

    /**
     * Shows the trial dialog only when the app enables it and today's trial flag is unset.
     */
    private void showTrialIfNeeded() {
        if (MyApplication.showTrialDialog) {
            // The key is rewardPrefix plus dateKey, so a dismissal today stops the dialog until
            // the date changes.
            Boolean sudahPernahDitampilkan = prefs.getBoolean(rewardPrefix + dateKey, false);
            if (!sudahPernahDitampilkan) {
                showTrialDialog();
            }
        }
    }

    /**
     * Builds the trial dialog without a title and with a transparent window. Only its two buttons
     * write today's flag, so dismissing it with back leaves the flag unset and the dialog comes
     * back on the next open.
     */
    private void showTrialDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_trial);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // The attributes are copied before showing and applied after show, where the wrap-content
        // width and height take effect on the live window.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Button button = dialog.findViewById(R.id.bt_trial);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.logFirebaseEvent("Trial Premium", "From MovieDetail");

                // Marks today as handled before opening the trial page in the in-app browser.
                prefsEditor.putBoolean(rewardPrefix + dateKey, true);
                prefsEditor.commit();
                String url = MyApplication.getApiUrl() + "/static/trial.php";
                AppUtils.openBrowser(url, "Trial Premium", context);
            }
        });

        ImageButton btn_close = (ImageButton) dialog.findViewById(R.id.bt_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also marks today, so the dialog does not come back for the rest of the
                // day.
                prefsEditor.putBoolean(rewardPrefix + dateKey, true);
                prefsEditor.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
        // Applied after show so the window keeps the wrap-content size instead of its default
        // layout.
        dialog.getWindow().setAttributes(lp);
    }

    //    Smato Int
    private void loadSmatoVideo() {
        // Creates and loads the Smaato video; when it is ready it sets smatoReady and shows
        // itself, which the paired interstitial checks.
        smatoVideo = new Video(context);
        smatoVideo.getAdSettings().setPublisherId(1100041980);
        smatoVideo.getAdSettings().setAdspaceId(130559738);
        smatoVideo.setVastAdListener(new VASTAdListener() {

            @Override
            public void onReadyToShow() {
                // Set before showing so an interstitial that becomes ready later will skip itself.
                smatoReady = true;
                smatoVideo.show();

            }

            @Override
            public void onFailedToLoadAd() {
                MyApplication.ignoreMessage("Video2 gagal di muat");
            }

            @Override
            public void onWillShow() {

            }

            @Override
            public void onWillOpenLandingPage() {

            }

            @Override
            public void onWillClose() {

            }
        });
        smatoVideo.asyncLoadNewBanner();
    }

    /**
     * Opens a modal sheet with two ways to play selectedUrl: the in-app player with the stream
     * cookies, or an external ACTION_VIEW intent.
     */
    private void showPlayOptionsSheet() {
        // Collapses the persistent sheet first so the two sheets do not overlap.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // The inflated layout has no parent and is used as the modal sheet's content.
        View view = getLayoutInflater().inflate(R.layout.list_action_play, null);
        LinearLayout inApp = view.findViewById(R.id.lyt_inapp);
        inApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openVideoPlayer(context, selectedUrl, fileName, streamCookies, false);
            }
        });
        LinearLayout outApp = view.findViewById(R.id.lyt_outapp);
        outApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(selectedUrl));
                startActivity(i);
            }
        });

        // A fresh dialog each time; its dismiss listener clears the field so it holds a dialog
        // only while one is open.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();
        // The listener is attached after show; dismissal still reaches it because a dialog is
        // dismissed only after it has been shown.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetDialog = null;
            }
        });
    }


    /**
     * Opens the soundtrack screen with the fields filled by loadOstStatus; its card is visible
     * only after that request succeeded.
     */
    @OnClick(R.id.bt_download_ost)
    public void bt_ost(View v) {
        MyApplication.logFirebaseEvent("Klik Buka Ost", movieTitle);
        Intent intent = new Intent(context, OstDetailActivity.class);
        intent.putExtra("ost_id", ostId);
        intent.putExtra("ost_title", ostTitle);
        intent.putExtra("ost_image", ostImage);
        intent.putExtra("ost_category", ostCategory);
        intent.putExtra("ost_hits", ostHits);
        context.startActivity(intent);
    }

    /**
     * Hands the current stream id and file name to the fast download screen; both reflect the
     * latest detail or episode response.
     */
    @OnClick(R.id.bt_download_fast)
    public void click_dafast(View v) {
        MyApplication.logFirebaseEvent("Klik Download Fast+", movieTitle);
        Intent intent = new Intent(context, DAFast.class);
        intent.putExtra("file_name", fileName);
        intent.putExtra("url_main", streamingUrl);
        context.startActivity(intent);
    }

    /**
     * Hands the main stream, the title id and the selected episode number to the plain download
     * screen, plus the alternative link from the last episode response (empty for films).
     */
    @OnClick(R.id.bt_download_biasa)
    public void click_dabiasa(View v) {
        MyApplication.logFirebaseEvent("Klik Download Biasa", movieTitle);

        Intent intent = new Intent(context, DAbiasa.class);
        intent.putExtra("file_name", fileName);
        intent.putExtra("url_main", streamingUrl);
        intent.putExtra("aid", movieId);
        // "0" is sent for films or when no episode is selected.
        intent.putExtra("ep", episodeNumber);
        intent.putExtra("link_alternatif", alternativeLink);
        context.startActivity(intent);
    }

    /**
     * Click handler for the favorite button; toggleFavorite flips the state locally and then
     * confirms it with the server.
     */
    @OnClick(R.id.img_fav)
    public void click_fav(View v) {
        toggleFavorite();

    }

    /**
     * Both buttons share one handler, since toggleNotification decides the direction from
     * notifState.
     */
    @OnClick({R.id.buttonNotif, R.id.buttonUnNotif})
    public void click_notif(View v) {
        toggleNotification();

    }

    /**
     * Counts play taps and, on ad turns, advances the network rotation stored in preferences.
     * Either way it opens the streaming choices and increments viewCounter.
     */
    @OnClick(R.id.img_play)
    public void click_img_play(View v) {
        // every popInterval plays, show an interstitial from the next network in rotation
        if (viewCounter % MyApplication.popInterval == 0 && MyApplication.showAds) {
            // When Facebook ads are off, this branch only flips the stored key between smato and
            // vungle; playStream then reads that key and shows the matching interstitial.
            if (MyApplication.dontUseFb) {
                // The default "smato" means a fresh install stores "vungle" on the first ad turn.
                interstitialType = prefs.getString(interstitialPrefKey, "smato");
                if (interstitialType.equals("smato")) {
                    prefsEditor.putString(interstitialPrefKey, "vungle");
                } else {
                    prefsEditor.putString(interstitialPrefKey, "smato");
                }
            } else {
                // Facebook Masih Bisa di pakai
                interstitialType = prefs.getString(interstitialPrefKey, "fb");
                // The rotation is fb, then smato, then vungle, then fb. For example, a stored
                // "smato" shows the Smaato interstitial and stores "vungle" for the next ad turn.
                if (interstitialType.equals("fb")) {
                    MyApplication.ignoreMessage("Show FauInt");
                    showFacebookInterstitial();
                    prefsEditor.putString(interstitialPrefKey, "smato");
                } else if (interstitialType.equals("smato")) {
                    MyApplication.ignoreMessage("Show ImxPop");
                    showSmatoInterstitial();
                    prefsEditor.putString(interstitialPrefKey, "vungle");

                } else {
                    MyApplication.ignoreMessage("Show Vungle Int");

                    showVungleInterstitial();

                    prefsEditor.putString(interstitialPrefKey, "fb");
                }
            }
            // Committed before showStreamingChoices so playStream reads the updated rotation key.
            prefsEditor.commit();
            viewCounter++;
            showStreamingChoices();
        } else {
            // Non-ad turns only open the choices and count the tap.
            showStreamingChoices();
            viewCounter++;
        }

    }

    /**
     * Plays the trailer in the in-app video screen; an empty trailer URL, the value before the
     * detail loads, does nothing.
     */
    @OnClick(R.id.bt_tonton)
    public void click_trailer(View v) {
        if (!trailerUrl.isEmpty()) {
            MyApplication.logFirebaseEvent("Tonton Trailer", movieTitle);

            Intent intent = new Intent(context, YoutubeActivity.class);
            intent.putExtra("url", trailerUrl);
            context.startActivity(intent);
        }
    }

    @OnClick(R.id.bt_show_sinpsis)
    public void bt_show_sinpsis(View v) {
        openSynopsis();
    }

    /**
     * Opens the server-rendered synopsis in the in-app browser, passing the premium flag so the
     * page knows whether ads are on.
     */
    private void openSynopsis() {
        String synopsisUrl = MyApplication.getApiUrl() + "static/sinopsis.php?id=" + movieId + "&premium=" + premiumFlag;
        AppUtils.openBrowser(synopsisUrl, "Sinospsis " + movieTitle, context);
    }

    /**
     * Reports one view for this title; the response is not read here.
     */
    private void updateHits() {
        MyApplication.requestUrl(apiUrl + "update_hits.php?key=" + apiKey + "&id=" + movieId, context);
    }

    /**
     * Shows the comment button with the count and renders the detail HTML in the WebView with a
     * white background, UTF-8 and a 14px default font. The WebView is made non-focusable so taking
     * focus does not scroll the page.
     */
    private void renderContent() {
        btn_show_komentar.setVisibility(View.VISIBLE);
        btn_show_komentar.setText("Lihat " + commentCount + " Komentar....");

        l_movie_content.setBackgroundColor(Color.parseColor("#ffffff"));
        l_movie_content.setFocusableInTouchMode(false);
        l_movie_content.setFocusable(false);
        l_movie_content.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings webSettings = l_movie_content.getSettings();
        webSettings.setDefaultFontSize(14);
        webSettings.setSansSerifFontFamily("Roboto");
        // Removes full-height rules and turns full widths into a maximum width so embedded
        // elements fit the WebView. For example, "width:100%" becomes "max-width:100%".
        content = content.replace("height:100%;", "");
        content = content.replace("width:100%", "max-width:100%");
        // A null base URL loads the HTML with no origin for relative links.
        l_movie_content.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "utf-8", null);
    }

    /**
     * Shows the preloaded Facebook interstitial if one is ready, clears the flag and loads the
     * next. If none is ready it only starts a load, so this turn shows no Facebook ad.
     */
    void showFacebookInterstitial() {
        if (fbIntLoaded) {
            fbInterstitialAd.show();
            fbIntLoaded = false;
            loadFacebookInterstitial();
        } else {
            loadFacebookInterstitial();
        }
    }

    /**
     * Shows the Facebook rewarded video when loaded. Otherwise it starts a load for next time and
     * hands the request to requestRewardFallback("vungle"), so the user still gets a reward path
     * now.
     */
    void showFacebookRewarded() {
        if (fbRewardLoaded) {
            fbRewardedAd.show();
            fbRewardLoaded = false;
            loadFacebookRewarded();
        } else {
            loadFacebookRewarded();
            // The "vungle" fallback never calls back into Facebook, so this cannot loop.
            requestRewardFallback("vungle");
        }
    }

    /**
     * Picks a rewarded network from a rotation kept in preferences under "RewardAds-show". With
     * Facebook allowed the order is fb, smato, vungle; without it, smato and vungle alternate.
     */
    void requestReward() {
        MyApplication.logFbEvent("RewardAds Request", analyticsParams, context);
        String rewardType;
        // For example, with Facebook off and a stored "smato", the Smaato rewarded video is
        // requested and "vungle" is stored for next time.
        if (MyApplication.dontUseFb) {
            rewardType = prefs.getString("RewardAds-show", "smato");
            if (rewardType.equals("smato")) {
                prefsEditor.putString("RewardAds-show", "vungle");
                initRewardedVideo();
            } else {
                prefsEditor.putString("RewardAds-show", "smato");
                showVungleReward();
            }
        } else {
            rewardType = prefs.getString("RewardAds-show", "fb");
            if (rewardType.equals("fb")) {
                showFacebookRewarded();
                prefsEditor.putString("RewardAds-show", "smato");
            } else if (rewardType.equals("smato")) {
                initRewardedVideo();
                prefsEditor.putString("RewardAds-show", "vungle");
            } else {
                showVungleReward();
                prefsEditor.putString("RewardAds-show", "fb");
            }
        }

        MyApplication.ignoreMessage("Reward yang di tampilkan " + rewardType);
        // One commit covers the key written in whichever branch ran.
        prefsEditor.commit();
    }

    /**
     * Plays the interstitial placement when the SDK has it cached, muted and with the orientation
     * setting shown; otherwise it asks for a load and shows nothing this time.
     */
    void showVungleInterstitial() {
        final AdConfig rewardAdConfig = new AdConfig();
        rewardAdConfig.setAdOrientation(2);
        rewardAdConfig.setMuted(true);
        // canPlayAd checks the SDK's cache directly, so this does not depend on the
        // vungleIntLoaded flag.
        if (Vungle.canPlayAd("YOUR_VUNGLE_INTERSTITIAL_PLACEMENT")) {
            Vungle.playAd("YOUR_VUNGLE_INTERSTITIAL_PLACEMENT", rewardAdConfig, null);
            vungleIntLoaded = false;
        } else {
            MyApplication.ignoreMessage("Iklan vungle int Belum ada, reload");
            loadVungleInterstitial();
        }
    }

    /**
     * Plays the rewarded placement if cached. The reward is granted in onAdRewarded, which also
     * loads the next rewarded ad. If nothing is cached, this only starts a load.
     */
    void showVungleReward() {
        final AdConfig rewardAdConfig = new AdConfig();
        rewardAdConfig.setAdOrientation(2);
        rewardAdConfig.setMuted(true);
        if (Vungle.canPlayAd("YOUR_VUNGLE_REWARD_PLACEMENT")) {
            // Cleared before playing, because the cached ad is used up by this play.
            vungleRewardLoaded = false;
            Vungle.playAd("YOUR_VUNGLE_REWARD_PLACEMENT", rewardAdConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String s) {

                }

                @Override
                public void onError(String s, VungleException e) {

                }

                @Override
                public void onAdEnd(String s, boolean b, boolean b1) {
                }

                @Override
                public void onAdEnd(String s) {
                }

                // The reward is granted only from this callback, not from onAdEnd, so closing
                // early grants nothing.
                @Override
                public void onAdRewarded(String s) {
                    MyApplication.ignoreMessage("Reward Vungle Berhasil " + s);
                    loadVungleReward();
                    onRewardGranted();
                }

                @Override
                public void onAdClick(String s) {

                }

                @Override
                public void onAdLeftApplication(String s) {

                }
            });
        } else {
            MyApplication.ignoreMessage("Iklan Reward Belum ada, reload");
            loadVungleReward();
        }
    }

    /**
     * Second-chance reward used when the first network has nothing ready. "vungle" tries Vungle
     * only. Any other value tries Vungle when Facebook is off, else Facebook. If the chosen
     * network is not loaded, an alert with the app's reward error text is shown.
     */
    void requestRewardFallback(String message) {
        MyApplication.ignoreMessage("Cadangan reward di minta");
        // Called with "vungle" when Facebook has no rewarded ad, and with "fb" when the Smaato
        // rewarded video fails to load.
        if (message.equals("vungle")) {
            if (vungleRewardLoaded) {
                showVungleReward();
            } else {
                MyApplication.showAlertDialog("Iklan tidak dapat dimuat, " + MyApplication.msgRewardError, activityRef);
            }
        } else {
            // Facebook is shown only if a rewarded ad is already loaded; this path does not start
            // a new load.
            if (MyApplication.dontUseFb) {
                if (vungleRewardLoaded) {
                    showVungleReward();
                } else {
                    MyApplication.showAlertDialog("Iklan tidak dapat dimuat, " + MyApplication.msgRewardError, activityRef);
                }
            } else {
                if (fbRewardLoaded) {
                    showFacebookRewarded();
                } else {
                    MyApplication.showAlertDialog("Iklan tidak dapat dimuat, " + MyApplication.msgRewardError, activityRef);
                }
            }
        }
    }

    /**
     * Records this title in the local recent list with a timestamp. It also shows a note with the
     * last episode stored for it before this call.
     */
    private void saveRecent(String episode) {
        // Only the number is kept. For example, "Episode 12" is stored as "12", and "0" stays "0".
        episode = episode.replace("Episode ", "");
        String title = l_movies_title.getText().toString();
        dbHelper = new DatabaseHelper(this);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
        String currentTime = sdf2.format(new Date());

        recentItem = new Recent(movieId, title, movieImage, episode, currentTime);
        // Read before any update, so the note shows the previous visit's episode, not the one
        // being saved.
        String last_episode = dbHelper.get_last_episode(movieId);
        if (!last_episode.equals("0")) {
            // tampuilkna last episode
            ly_info_recent.setVisibility(View.VISIBLE);
            txt_info_recent.setText("Notes : Episode yg terakhir kamu tonton/download yakni episode " + last_episode);
        }

        // For a series already in the list, an entry with episode "0" is not written, so simply
        // reopening the page keeps the last watched episode. Films (type "1") are updated on every
        // visit.
        if (dbHelper.is_already(movieId)) {
            MyApplication.ignoreMessage(title + " Sudah di recent");

            if (!episode.equals("0")) {
                dbHelper.updateRecent(recentItem, movieId);
            } else {
                if (movieType.equals("1")) {
                    dbHelper.updateRecent(recentItem, movieId);

                }
            }

        } else {
            MyApplication.ignoreMessage(title + " Belum di recent");
            dbHelper.insertRecent(recentItem);

        }

        MyApplication.ignoreMessage("Jumlah Recent " + dbHelper.getRecentCount());

    }

    /**
     * The premium download is switched off; tapping only shows a notice.
     */
    @OnClick(R.id.bt_download_premium)
    public void click_dapremium(View view) {
        MyApplication.showAlertDialog("Fitur ini sudah kami tutup!, silahkan gunakan fast+ untuk download yang lebih cepat dan stabi", context);
    }


    /**
     * Loads one episode's stream data for the spinner position. Position "0" (the prompt) restores
     * the header and hides play. Any other position hides the header, requests that episode and on
     * success overwrites the shared streaming fields, the image and the file name.
     */
    private void loadEpisodeData(final String episodeNumber, final String episodeName) {
        this.episodeNumber = episodeNumber;
        // Also runs once with position 0 when the spinner first lays out, which resets the header
        // right after the episode list loads.
        if (episodeNumber.equals("0")) {
            img_play.setVisibility(View.GONE);
            l_movies_title.setText(movieTitle);
            l_movies_title.setVisibility(View.VISIBLE);
            l_movies_hits.setVisibility(View.VISIBLE);
            AppUtils.loadImage(context, l_movies_image, movieImage);


        } else {

            pb_get_data_episode.setVisibility(View.VISIBLE);
            img_play.setVisibility(View.GONE);
            l_movies_hits.setVisibility(View.GONE);
            l_movies_title.setVisibility(View.GONE);
            rl_notif.setVisibility(View.GONE);


            // The premium flag and episode number ride in the URL; the token is posted in the
            // body.
            StringRequest movieReq = new StringRequest(Request.Method.POST, (apiUrl + "get_data_episode.php?key=" + apiKey + "&id=" + movieId + "&episode_number=" + episodeNumber + "&premium=" + premiumFlag), new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean success = jObj.getString("status").equals("1");

                        if (!success) {
                            showLoadError(episodeNumber, episodeName);

                        } else {
                            // These replace the values from the detail response, so the streaming
                            // choices and downloads now refer to this episode.
                            streamingUrl = jObj.getString("streaming");
                            episodeSid = jObj.getString("sid");
                            streamingPremiumUrl = jObj.getString("streaming_premium");
                            streamingFirebaseUrl = jObj.getString("streaming_firebase");
                            streamingAmazonUrl = jObj.getString("streaming_amazon");
                            alternativeLink = jObj.getString("link_alternatif");
                            isAnyCdn = jObj.getBoolean("is_any_cdn");
                            isAnyRtmp = jObj.getBoolean("is_any_rtmp");
                            isAnyAlternative = jObj.getBoolean("is_any_alternative");

                            String image = jObj.getString("img");
                            AppUtils.loadImage(context, l_movies_image, image);
                            pb_get_data_episode.setVisibility(View.GONE);
                            l_movies_hits.setVisibility(View.GONE);
                            // For example, title "Drama" and episode name "Episode 3" give "Drama
                            // Episode 3.mp4".
                            fileName = movieTitle + " " + episodeName + ".mp4";
                            img_play.setVisibility(View.VISIBLE);
                            bt_download_biasa.setVisibility(View.VISIBLE);
                            streamingPremiumUrl.isEmpty();
                            if (isAnyCdn) {
                                bt_download_fast.setVisibility(View.VISIBLE);
                                bt_download_fast.setText("Download " + episodeName + " Melalui FAST+");

                            } else {
                                bt_download_fast.setVisibility(View.GONE);

                            }


                            onEpisodesLoaded();
                            l_movies_title.setText(movieTitle + " " + episodeName);
                            bt_download_biasa.setText("Download " + episodeName + " (Nonton Offline)");
                            // Saves the full episode name; saveRecent strips the "Episode " prefix
                            // before storing.
                            saveRecent(episodeName);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLoadError(episodeNumber, episodeName);


                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Every failure path offers the same retry dialog with this episode's number
                    // and name.
                    showLoadError(episodeNumber, episodeName);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("powder", apiToken);
                    return params;
                }
            };


            // Adding request to request queue
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(movieReq, "get_data_episodes");
        }
    }

    /**
     * Looks up the in-house ad views and, when ads are on, asks the server for one ad using the
     * user's age flag. Status "1" fills the views and gives four of them the same click action;
     * any other outcome hides the ad unit.
     */
    public void loadOwnAds() {
        cardViewOwnAd = findViewById(R.id.card_view_own_ad);
        ownAdUnit = findViewById(R.id.own_ad_unit);
        ownAdIcon = findViewById(R.id.own_ad_icon);
        ownAdTitle = findViewById(R.id.own_ad_title);
        ownAdInfo = findViewById(R.id.own_ad_info_lainya);
        ownAdBody = findViewById(R.id.own_ad_body);
        ownAdImage = findViewById(R.id.ad_own_image);
        ownAdButton = findViewById(R.id.own_ad_button);
        if (MyApplication.showAds) {

            MyApplication.ignoreMessage("load own ads");


            // The user's age flag is sent as "adult", so the server can choose an ad that suits
            // it.
            StringRequest request = new StringRequest(Request.Method.POST, (apiUrl + "get_ads_image_300.php?key=" + apiKey + "&user_id=" + MyApplication.userId + "&adult=" + MyApplication.userAgeConfirmed), new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);

                        String status = jObj.getString("status");

                        // The unit is shown before the status check and hidden again in the
                        // failure branches.
                        ownAdUnit.setVisibility(View.VISIBLE);

                        if (status.equals("1")) {
                            MyApplication.ignoreMessage("load own ads success");
                            String adTitle = jObj.getString("ads_title");
                            String adIcon = jObj.getString("ads_icon");
                            String adBody = jObj.getString("ads_description");
                            String adCTALabel = jObj.getString("ads_button_label");
                            String adIMage = jObj.getString("ads_image");
                            String adInfo = jObj.getString("ads_info_lainya");
                            final String adLink = jObj.getString("ads_link");
                            final String adOnClick = jObj.getString("ads_onclick");

                            AppUtils.loadImage(context, ownAdIcon, adIcon);
                            AppUtils.loadImage(context, ownAdImage, adIMage);
                            ownAdButton.setText(adCTALabel);
                            ownAdTitle.setText(adTitle);
                            ownAdBody.setText(adBody);
                            ownAdInfo.setText(adInfo);
                            // Every click opens the ad link in an external app and requests the
                            // ad's click-tracking URL; the icon, image and title below do the
                            // same.
                            ownAdButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(adLink));
                                    startActivity(intent);
                                    MyApplication.requestUrl(adOnClick, context);
                                }
                            });
                            ownAdImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(adLink));
                                    startActivity(intent);
                                    MyApplication.requestUrl(adOnClick, context);
                                }
                            });

                            ownAdTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(adLink));
                                    startActivity(intent);
                                    MyApplication.requestUrl(adOnClick, context);
                                }
                            });

                            ownAdIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(adLink));
                                    startActivity(intent);
                                    MyApplication.requestUrl(adOnClick, context);
                                }
                            });
                        } else {
                            MyApplication.ignoreMessage("iklan tidak bisa di muat status 0");
                            MyApplication.ignoreMessage("load own ads failed 0");
                            ownAdUnit.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyApplication.ignoreMessage("iklan tidak bisa di muat json error " + e.getMessage());
                        MyApplication.ignoreMessage("load own ads failed " + e.toString());
                        ownAdUnit.setVisibility(View.GONE);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ownAdUnit.setVisibility(View.GONE);
                    MyApplication.ignoreMessage("koneksi buruk atau server sedang sibuk " + volleyError.getMessage());
                    MyApplication.ignoreMessage("load own ads failed " + volleyError.toString());


                }
            });
            // Adding request to request queue
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "get_own_ads");

        } else {
            ownAdUnit.setVisibility(View.GONE);
        }


    }

    /**
     * Shows a non-cancelable error dialog for a failed episode load; Yes repeats loadEpisodeData
     * with the same number and name.
     */
    private void showLoadError(final String episodeNumber, final String episodeName) {
        img_play.setVisibility(View.GONE);
        pb_get_data_episode.setVisibility(View.GONE);
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(MovieDetailActivity.this)
                .setTitle("Error").setCancelable(false)
                .setMessage("Ada kesalahan saat memuat data, apakah kamu ingin mencoba lagi??");


        alertDialog.setNegativeButton(
                "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }
                });

        // The retry reuses the captured arguments, so the spinner's current selection does not
        // need to change.
        alertDialog.setPositiveButton(
                "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        loadEpisodeData(episodeNumber, episodeName);

                    }
                });

        alertDialog.show();
    }

    /**
     * Makes the notification row visible, then shows one button and icon pair. Code 1 shows the
     * turn-off pair, code 2 the turn-on pair, and any other value hides the whole row.
     */
    public void updateNotifButtons(int buttonCode) {
        rl_notif.setVisibility(View.VISIBLE);
        if (buttonCode == 1) {

            buttonNotif.setVisibility(View.GONE);
            buttonUnNotif.setVisibility(View.VISIBLE);
            ic_notif.setVisibility(View.GONE);
            ic_unnotif.setVisibility(View.VISIBLE);
        } else if (buttonCode == 2) {
            buttonNotif.setVisibility(View.VISIBLE);
            buttonUnNotif.setVisibility(View.GONE);
            ic_notif.setVisibility(View.VISIBLE);
            ic_unnotif.setVisibility(View.GONE);

        } else {
            rl_notif.setVisibility(View.GONE);
        }

    }

    /**
     * Offers to reload the full detail after an episode-list failure. Any exception while building
     * or showing the dialog is caught and dropped.
     */
    public void showRetryDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(MovieDetailActivity.this)
                    .setTitle("Error")
                    .setMessage("Ada kesalahan saat memuat data, apakah kamu ingin mencoba lagi??");

            alertDialog.setNegativeButton(
                    "No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                        }
                    });

            alertDialog.setPositiveButton(
                    "Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The retry reissues the detail request with the same retryCount, so
                            // its automatic retries do not start over.
                            loadMovieDetail();
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Sedang memuat data...");
                            showProgress();
                        }
                    });

            alertDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Called when the alternative links arrive; it clears the progress and opens the quality
     * dialog.
     */
    void onAlternativeReady() {
        hideProgress();
        if (!MyApplication.showAds) {
            showQualityDialog();
        } else {
            showQualityDialog();
        }
    }

    /**
     * Asks the server to generate alternative SD, HD and other-format links for the current
     * stream. Everything goes in the POST body, with movieType as "tipe" and episodeSid as "sid".
     */
    void loadAlternativeStream() {

        // Creating volley request obj
        StringRequest request = new StringRequest(Request.Method.POST, (apiUrl + "generate_alternative.php"),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean success = jObj.getString("status").equals("1");

                            if (!success) {
                                MyApplication.showAlertDialog(jObj.getString("error"), context);
                                hideProgress();
                            } else {
                                streamSd = jObj.getString("stream_sd");
                                streamHd = jObj.getString("stream_hd");
                                streamGd = jObj.getString("stream_gd");
                                onAlternativeReady();
                                hideProgress();

                            }
                        } catch (JSONException e) {
                            MyApplication.showAlertDialog("Ada kesalahan saat mencoba mendapatkan link streaming, silahkan coba lagi, pastikan koneksi internet kamu stabil! #ERRORCODE 113", context);
                            e.printStackTrace();
                            hideProgress();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        analyticsParams.putString("error", volleyError.toString());
                        analyticsParams.putString("sid", episodeSid);

                        MyApplication.logFbEvent("volley error streaming alternative", analyticsParams, context);
                        hideProgress();
                        MyApplication.showAlertDialog("Ada kesalahan saat mencoba mendapatkan link streaming alternative, silahkan coba lagi! #ERRORCODE 114", context);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike the other requests, the key is posted in the body because the URL has no
                // query string.
                params.put("key", apiKey);
                params.put("powder", apiToken);
                params.put("tipe", movieType);
                params.put("sid", episodeSid);
                return params;
            }
        };

        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "generate_play_alt");
    }


    /**
     * Shows the alternative-stream quality dialog. SD and HD open the in-app player, the third
     * link opens in an external app, and a link equal to "0" hides its button.
     */
    private void showQualityDialog() {
        hideProgress();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_alt_stream, null, false);

        TextView mainTitle = dialogView.findViewById(R.id.mainTitle);

        TextView subTitle = dialogView.findViewById(R.id.subTitle);
        Button btdPlaySd = dialogView.findViewById(R.id.btd_play_sd);
        Button btdPlayHd = dialogView.findViewById(R.id.btd_play_hd);
        Button btdPlayGd = dialogView.findViewById(R.id.btd_play_gd);

        // Each value still holds "0" from its field default when the response left it that way.
        if (streamSd.equals("0")) {
            btdPlaySd.setVisibility(View.GONE);
        }
        if (streamHd.equals("0")) {
            btdPlayHd.setVisibility(View.GONE);
        }
        if (streamGd.equals("0")) {
            btdPlayGd.setVisibility(View.GONE);
        }

        subTitle.setText("Silahkan pilih kualitas");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        //Creating dialog box
        alertDialog = builder.create();


        //show dialog
        alertDialog.show();
        // hide keeps the dialog object, which is reused through the alertDialog field that
        // showQualityPicker also assigns.
        btdPlaySd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openVideoPlayer(context, streamSd, fileName, streamCookies, false);
                alertDialog.hide();
            }
        });
        btdPlayHd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openVideoPlayer(context, streamHd, fileName, streamCookies, false);
                alertDialog.hide();
            }
        });
        btdPlayGd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This link is handed to any app that handles ACTION_VIEW rather than to the
                // in-app player.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(streamGd));
                startActivity(i);
                alertDialog.hide();
            }
        });

    }

    /**
     * Shows the 360p, 480p and 720p choices returned by playStream, with their sizes, under a
     * header colored by server label. Each button stores its URL in selectedUrl and passes it to
     * handleStreamChoice.
     */
    private void showQualityPicker(final int previousChoice, String streamName) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_play, null, false);

        TextView mainTitle = dialogView.findViewById(R.id.mainTitle);

        TextView subTitle = dialogView.findViewById(R.id.subTitle);
        Button btPlay360 = dialogView.findViewById(R.id.btd_play_360);
        Button btPlay480 = dialogView.findViewById(R.id.btd_play_480);
        Button btPlay720 = dialogView.findViewById(R.id.btd_play_720);

        // A quality equal to "0" is hidden. playStream only calls this when at least one of the
        // three differs from "0".
        if (url360.equals("0")) {
            btPlay360.setVisibility(View.GONE);
        } else {
            btPlay360.setText("Play 360p (SD) " + size360);
        }
        if (url480.equals("0")) {
            btPlay480.setVisibility(View.GONE);
        } else {
            btPlay480.setText("Play 480p (ND) " + size480);
        }
        if (url720.equals("0")) {
            btPlay720.setVisibility(View.GONE);
        } else {
            btPlay720.setText("Play 720p (HD) " + size720);
        }


        subTitle.setText("Silahkan pilih kualitas");
        // The branch order matters because the labels share words. For example, "Play Server
        // Fast+" matches "Fast+" before the "Server" checks and gets the teal header.
        if (streamName.contains("Slow")) {
            mainTitle.setText("Play Slow");
            mainTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_700));

        } else if (streamName.contains("In Browser")) {
            mainTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.green_600));
            mainTitle.setText("Play In Browser");
        } else if (streamName.contains("Fast+")) {
            mainTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.teal_600));
            mainTitle.setText("Play Fast+ (Hemat Kuota)");
        } else if (streamName.contains("Server Lite")) {
            mainTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.red_400));
            mainTitle.setText("Play Server Lite (Hemat Kuota)");
        } else if (streamName.contains("Server Max")) {
            mainTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_500));
            mainTitle.setText("Play Server Max (Recomended)");
        } else {
            mainTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.deep_orange_700));
            mainTitle.setText("Play (Unknow)");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        //Creating dialog box
        alertDialog = builder.create();


        //show dialog
        alertDialog.show();
        // selectedUrl is set before handleStreamChoice because a reward or the play sheet may read
        // it later.
        btPlay360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUrl = url360;
                handleStreamChoice(streamName, selectedUrl);
            }
        });
        btPlay480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUrl = url480;
                handleStreamChoice(streamName, selectedUrl);

            }
        });
        btPlay720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUrl = url720;
                handleStreamChoice(streamName, selectedUrl);

            }
        });

    }

    /**
     * Routes a chosen quality by server label. In Browser opens externally, Server Max and Fast+
     * may require a rewarded ad first, Server Lite and any other label play in-app at once. The
     * picker is hidden at the end on every path.
     */
    void handleStreamChoice(String streamName, String url) {
        // The browser path clears openAfterReward so a later reward does not open the sheet.
        if (streamName.contains("In Browser")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            openAfterReward = false;

        } else if (streamName.contains("Server Max")) {
            // Sets the payment type that onRewardGranted will use to build today's preference key.
            openAfterReward = true;
            paymentType = "normal";
            // Today's "normal" flag is read. For example, after one Server Max reward today the
            // key holds "1" and this goes straight to the play sheet.
            if (prefs.getString(paymentType + dateKey, "0").equals("0") && MyApplication.showAds) {
                showTrialRewardDialog("Max");
            } else {
                showPlayOptionsSheet();
            }
        } else if (streamName.contains("Fast+")) {
            // Fast+ asks for an ad on every play while ads are on; it does not check a daily flag.
            openAfterReward = false;
            paymentType = "fast_plus";
            if (MyApplication.showAds) {
                showTrialRewardDialog("Fast+");
            } else {
                AppUtils.openVideoPlayer(context, url, fileName, streamCookies, false);
            }
        } else if (streamName.contains("Server Lite")) {
            openAfterReward = false;
            paymentType = "fast_new";
            // Server Lite sets a payment type but plays at once, without any reward.
            AppUtils.openVideoPlayer(context, url, fileName, streamCookies, false);
        } else {
            openAfterReward = false;
            AppUtils.openVideoPlayer(context, url, fileName, streamCookies, false);
        }
        // hide, not dismiss, keeps the dialog instance in the shared field.
        alertDialog.hide();
    }

    /**
     * Loads a Facebook interstitial; the listener keeps fbIntLoaded in step with load success or
     * failure.
     */
    void loadFacebookInterstitial() {
        com.facebook.ads.InterstitialAdListener listener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                MyApplication.ignoreMessage("FauInt display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                MyApplication.ignoreMessage("FauInt Dismiss");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                fbIntLoaded = false;
                MyApplication.ignoreMessage("FauInt error " + adError.getErrorMessage());
            }

            // fbIntLoaded changes only in these callbacks and in showFacebookInterstitial after a
            // show.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                fbIntLoaded = true;
                MyApplication.ignoreMessage("FauInt berhasil load iklan");
            }

            @Override
            public void onAdClicked(Ad ad) {
                MyApplication.ignoreMessage("FauInt Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                MyApplication.ignoreMessage("FauInt LogImpression");
            }
        };

        fbInterstitialAd.loadAd(
                fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    /**
     * Loads a Facebook rewarded video; the listener tracks readiness in fbRewardLoaded and grants
     * the reward when the video completes.
     */
    void loadFacebookRewarded() {
        RewardedVideoAdListener listener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                fbRewardLoaded = false;
                MyApplication.ignoreMessage("FauRewar error " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                MyApplication.ignoreMessage("FauReward loaded ready to show");
                fbRewardLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                MyApplication.ignoreMessage("FauReward Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                MyApplication.ignoreMessage("FauReward Impression");
            }

            @Override
            public void onRewardedVideoCompleted() {
                MyApplication.ignoreMessage("FauReward Rewarded, give user reward");
                // Completion, not closing, grants the reward.
                onRewardGranted();
            }

            @Override
            public void onRewardedVideoClosed() {
                // Rewarded Video View Closed
                MyApplication.ignoreMessage("FauReward video closed");

            }
        };

        fbRewardedAd.loadAd(
                fbRewardedAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    /**
     * Readiness flags written by SDK callbacks and read by the show and fallback methods; all
     * start false until a load succeeds.
     */
    Boolean vungleRewardLoaded = false, vungleIntLoaded = false;
    Boolean fbIntLoaded = false, fbRewardLoaded = false;

    /**
     * Requests the interstitial placement only after SDK init. initVungle's success callback calls
     * this too, so the first load happens once the SDK is up.
     */
    void loadVungleInterstitial() {
        // Before init the flag is cleared and no load is attempted; showVungleInterstitial calls
        // this again on its next miss.
        if (Vungle.isInitialized()) {
            Vungle.loadAd("YOUR_VUNGLE_INTERSTITIAL_PLACEMENT", new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementReferenceId) {
                    MyApplication.ignoreMessage("Iklan vungle int loaded");
                    vungleIntLoaded = true;
                }

                @Override
                public void onError(String placementReferenceId, VungleException exception) {
                    MyApplication.ignoreMessage("Iklan vungle int gagal di load" + exception.toString());
                    vungleIntLoaded = false;
                }
            });
        } else {
            MyApplication.ignoreMessage("Vungle belum di inisiasi");
            vungleIntLoaded = false;
        }

    }

    void loadVungleReward() {
        if (Vungle.isInitialized()) {
            Vungle.loadAd("YOUR_VUNGLE_REWARD_PLACEMENT", new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementReferenceId) {
                    MyApplication.ignoreMessage("Iklan vungle reward loaded");
                    vungleRewardLoaded = true;
                }

                @Override
                public void onError(String placementReferenceId, VungleException exception) {
                    MyApplication.ignoreMessage("Iklan vungle reward gagal di load" + exception.toString());
                    vungleRewardLoaded = false;
                }
            });
        } else {
            MyApplication.ignoreMessage("Vungle belum di inisiasi");
            vungleRewardLoaded = false;
        }

    }

    /**
     * Explains that the chosen server needs one ad and asks for consent; Yes starts requestReward,
     * No just closes. The dialog cannot be cancelled by tapping outside.
     */
    private void showTrialRewardDialog(String tipe) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(MovieDetailActivity.this)
                .setTitle("Play " + tipe).setCancelable(false)
                .setMessage("Play " + tipe + " hanya untuk pengguna premium saja, jika kamu ingin menonton melalui " + tipe + " kamu di haruskan untuk menonton iklan terlebih dahulu, cukup sekali nonton iklan saja kamu sudah bisa nonton banyak episode, apakah kamu setuju menonton iklan?");


        alertDialog.setNegativeButton(
                "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        // requestReward picks the network; the reward callbacks then continue the play through
        // onRewardGranted.
        alertDialog.setPositiveButton(
                "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MyApplication.logFirebaseEvent("RewardAds Request", "From Streaming Fast+");

                        requestReward();
                    }
                });

        alertDialog.show();
    }


    private void onEpisodesLoaded() {
    }

    /**
     * Fills the standard banner container and, when the app enables it, makes the large-banner
     * block visible and loads it.
     */
    private void loadBannerAds() {
        bannerContainer = findViewById(R.id.bannerContainer);
        AppUtils.loadBanner(activityRef, bannerContainer);
        // The large banner's container is hidden in the layout until this flag turns it on.
        if (MyApplication.imxBannerMovieDetail) {
            LinearLayout bannerImx = findViewById(R.id.iklan_banner_imx);
            bannerImx.setVisibility(View.VISIBLE);
            AppUtils.loadLargeBanner(activityRef, bannerImx);
        }
    }

    private void initAdsPlaceholder() {
    }

    Video smatoVideo;

    /**
     * Alternative-stream links; "0" means unavailable and hides that button in showQualityDialog.
     */
    private String streamGd = "0";
    private String streamSd = "0";

    /**
     * apiToken is assigned in onCreate and read by every getParams override.
     */
    private String streamHd = "0", apiToken;
    private Call<MoviesCallback> movieCall = null;
    private Call<ArtistCallback> artistCall = null;
    /**
     * Prefix for the per-day trial flag; dateKey is appended to it.
     */
    private String rewardPrefix = "prefix-trial-";
    RewardedVideo smatoRewardedVideo;

    /**
     * Loads a Smaato rewarded video behind a blocking progress dialog. Ready shows it, completion
     * grants the reward, and a load failure passes the request to requestRewardFallback("fb").
     */
    private void initRewardedVideo() {
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sedang memuat iklan...");
        showProgress();
        // A new object per request, so each reward attempt starts its own load.
        smatoRewardedVideo = new RewardedVideo(context);
        smatoRewardedVideo.getAdSettings().setPublisherId(1100041980);
        smatoRewardedVideo.getAdSettings().setAdspaceId(130559738);

        smatoRewardedVideo.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onReadyToShow() {
                hideProgress();
                smatoRewardedVideo.show();
            }

            @Override
            public void onFailedToLoadAd() {
                // The fallback runs before hideProgress, so its alert or ad comes after this
                // dialog.
                requestRewardFallback("fb");
                hideProgress();
            }

            @Override
            public void onWillShow() {

            }

            @Override
            public void onWillOpenLandingPage() {

            }

            @Override
            public void onFirstQuartileCompleted() {


            }

            @Override
            public void onSecondQuartileCompleted() {

            }

            @Override
            public void onThirdQuartileCompleted() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                hideProgress();
                // Completion is the only path here that grants the reward.
                onRewardGranted();
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onWillClose() {

            }
        });
        smatoRewardedVideo.asyncLoadNewBanner();

    }


    /**
     * Starts playback for a server label. It may first show an interstitial, then shows progress
     * and asks the server for quality links, routing to the alternative flow or the quality
     * picker. The previousChoice argument is passed on to showQualityPicker.
     */
    private void playStream(final int previousChoice, final String streamName) {
        // Interstitials run only when both the per-screen flag and global ads are on.
        if (MyApplication.imxPopMovieDetail && MyApplication.showAds) {
            if (!MyApplication.dontUseFb) {
                if (fbIntLoaded) {
                    showFacebookInterstitial();
                } else {
                    // With Facebook allowed but not loaded, a loaded Vungle interstitial is used,
                    // and a new Facebook load is started for next time.
                    if (vungleIntLoaded) {
                        showVungleInterstitial();
                    } else {
                        loadVungleInterstitial();
                    }
                    loadFacebookInterstitial();
                }
            } else {
                // Reads the rotation key that click_img_play has just flipped. The default
                // "vungle" shows Vungle and any other value shows Smaato.
                if (prefs.getString(interstitialPrefKey, "vungle").equals("vungle")) {
                    if (vungleIntLoaded) {
                        showVungleInterstitial();
                    } else {
                        loadVungleInterstitial();
                    }
                } else {
                    showSmatoInterstitial();
                }
            }

        }


        // Cancelable, so the user can back out of a slow link request; the handlers still run and
        // call hideProgress.
        progressDialog.setMessage("Sedang memuat video....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        showProgress();

        // Reset so links from an earlier play are not offered if this response lacks them.
        url360 = "0";
        url480 = "0";
        url720 = "0";


        // The alternative flow has its own request and dialog, so nothing below applies to it.
        if (streamName.contains("Alternative")) {
            loadAlternativeStream();

            return;
        }
        // Defaults to the main stream; each branch below picks the stream id and link-generator
        // URL for its label.
        String url = streamingUrl;
        String requestUrl;

        if (streamName.contains("Slow")) {
            MyApplication.logFirebaseEvent("Play Slow", movieTitle + " ep " + episodeNumber);

            url = streamingUrl;
            requestUrl = apiUrl + "generate_link_download_ep.php?key=" + apiKey + "&id=" + url + "&ep=" + episodeNumber + "&aid=" + movieId + "&premium=" + premiumFlag;
        } else if (streamName.contains("In Browser")) {

            MyApplication.logFirebaseEvent("Play In Browser", movieTitle + " ep " + episodeNumber);

            url = streamingUrl;
            requestUrl = apiUrl + "generate_link_max2.php?tipe=stream&key=" + apiKey + "&id=" + url + "&filename=a.mp4&premium=" + premiumFlag + "&gdrive=" + streamingPremiumUrl;
        } else if (streamName.contains("Fast2 (")) {
            MyApplication.logFirebaseEvent("Play Fast2", movieTitle + " ep " + episodeNumber);

            url = streamingPremiumUrl;
            requestUrl = apiUrl + "generate_link_premium2.php?tipe=stream&key=" + apiKey + "&id=" + url + "&filename=video.mp4&premium=" + premiumFlag;
        } else if (streamName.contains("Fast3 (")) {
            MyApplication.logFirebaseEvent("Play Fast3", movieTitle + " ep " + episodeNumber);

            url = streamingAmazonUrl;
            requestUrl = apiUrl + "generate_link_amazon.php?tipe=stream&key=" + apiKey + "&id=" + url + "&filename=video.mp4&premium=" + premiumFlag;
        } else if (streamName.contains("Fast+")) {
            MyApplication.logFirebaseEvent("Play Fast+", movieTitle + " ep " + episodeNumber);

            url = streamingUrl;
            requestUrl = apiUrl + "generate_link_cdn.php?tipe=stream&key=" + apiKey + "&id=" + url + "&premium=" + premiumFlag;
        } else if (streamName.contains("Server Lite")) {
            MyApplication.logFirebaseEvent("Play Server Lite", movieTitle + " ep " + episodeNumber);

            url = streamingUrl;
            requestUrl = apiUrl + "generate_link_max.php?tipe=stream&key=" + apiKey + "&id=" + url + "&premium=" + premiumFlag;
        } else if (streamName.contains("Normal (")) {
            MyApplication.logFirebaseEvent("Play Normal", movieTitle + " ep " + episodeNumber);

            url = streamingUrl;
            requestUrl = apiUrl + "generate_link_normal.php?tipe=stream&key=" + apiKey + "&id=" + url + "&premium=" + premiumFlag;
        } else if (streamName.contains("Server Max")) {
            MyApplication.logFirebaseEvent("Play Max", movieTitle + " ep " + episodeNumber);

            url = streamingUrl;
            // For example, "Play Server Max" posts the stream id with ep=episodeNumber and
            // aid=movieId, so the server can find the episode's stream.
            requestUrl = apiUrl + "generate_link_download_ep_rtmp.php?tipe=stream&key=" + apiKey + "&id=" + url + "&ep=" + episodeNumber + "&aid=" + movieId + "&premium=" + premiumFlag;
        } else {
            MyApplication.logFirebaseEvent("Play Other", movieTitle + " ep " + episodeNumber);

            url = streamingPremiumUrl;
            requestUrl = apiUrl + "generate_link_premium2.php?tipe=stream&key=" + apiKey + "&id=" + url + "&filename=video.mp4&premium=" + premiumFlag;
        }

        // Captured as final so the error listener can log which stream id failed.
        final String errorLink = url;
        // Creating volley request obj
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean success = jObj.getString("status").equals("1");

                            if (!success) {
                                MyApplication.showAlertDialog(jObj.getString("error"), context);
                                hideProgress();
                            } else {
                                // The cookies are kept for whichever player or sheet opens the
                                // chosen quality later.
                                streamCookies = jObj.getString("cookies_new");

                                url360 = jObj.getString("360p");
                                url480 = jObj.getString("480p");
                                url720 = jObj.getString("720p");

                                size360 = jObj.getString("360p_size");
                                size480 = jObj.getString("480p_size");
                                size720 = jObj.getString("720p_size");
                                // Only when all three are "0" is the stream reported unavailable;
                                // any single quality is enough to open the picker.
                                if (url360.equals("0") && url480.equals("0") && url720.equals("0")) {
                                    MyApplication.showAlertDialog("Maaf!, sepertinya video streaming ini belum tersedia, silahkan coba lagi nanti!", context);

                                } else {
                                    showQualityPicker(previousChoice, streamName);
                                }
                                hideProgress();


                            }
                        } catch (JSONException e) {
                            MyApplication.showAlertDialog("Ada kesalahan saat mencoba mendapatkan link streaming, silahkan coba lagi, pastikan koneksi internet kamu stabil! #ERRORCODE 113", context);

                            e.printStackTrace();
                            hideProgress();

                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        analyticsParams.putString("error", volleyError.toString());
                        analyticsParams.putString("error_link", errorLink);

                        MyApplication.logFbEvent("volley error streaming", analyticsParams, context);
                        hideProgress();
                        MyApplication.showAlertDialog("Ada kesalahan saat mencoba mendapatkan link streaming, silahkan coba lagi! #ERRORCODE 114", context);

                    }
                }) {
            // The body always carries streamingUrl as "alternatif", whichever stream id the chosen
            // branch put in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("powder", apiToken);
                params.put("tipe", "stream");
                params.put("alternatif", streamingUrl);
                return params;
            }
        };

        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "generate_play");
    }

}
