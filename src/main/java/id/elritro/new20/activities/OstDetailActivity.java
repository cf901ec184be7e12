/*
 * Shows one soundtrack's detail page. It reads the soundtrack id, title, image and hit count from
 * the launching intent, fills the header, and fetches the track list from the API into a
 * one-column list. Tapping a track or the play button stores the chosen playlist index through
 * AudioPlaylistStore. The first tap starts and binds MediaPlayerService; once it is bound, taps
 * broadcast Broadcast_PLAY_NEW_AUDIO instead. serviceBound, mediaPlaying and trackCount are shared
 * by the click handlers, the service connection and the network callback. When ads are on, a
 * timestamp in shared preferences spaces full-screen ads apart, and the page also sends analytics
 * and sends logged-out users to WelcomeActivity.
 */
package id.elritro.new20.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import app.adapter.MusicAdapter;
import app.network.ApiClient;

import id.elritro.new20.R;
import id.elritro.new20.callbacks.MusicCallback;
import id.elritro.new20.models.Music;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.AudioPlaylistStore;
import id.elritro.new20.utils.MediaPlayerService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OstDetailActivity extends AppCompatActivity {
    /**
     * Action of the broadcast sent to the already bound player service; it carries no extras, so
     * the new track index travels only through AudioPlaylistStore.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "id.elritro.new20.PlayNewAudio";
    public static final String IS_PREMIUM = "is_premium";
    String baseUrl;
    String apiKey;

    // Shared Preferences
    SharedPreferences prefs;
    private String ostId;

    private String ostTitle;
    private String ostImage;
    private String ostHits;
    Bundle analyticsParams = new Bundle();
    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton playFab;
    private RecyclerView musicRecycler;
    private MusicAdapter musicAdapter;
    public static final String MyPREFERENCES = "MyPrefs" ;

    @BindView(R.id.ost_title)
    TextView l_ost_title;
    @BindView(R.id.ost_image)
    ImageView l_ost_image;
    @BindView(R.id.musicArt)
    ImageView l_musicArt;
    @BindView(R.id.ost_hits)
    TextView l_ost_hits;
    @BindView(R.id.ost_favorited)
    TextView l_ost_fav;
    @BindView(R.id.title_music_player)
    TextView title_music_player;
    @BindView(R.id.buttonAudio)
    ImageView buttonAudio;
    @BindView(R.id.rl_player)
    RelativeLayout rl_player;
    @BindView(R.id.pb_load_music)
    ProgressBar pb_load_music;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    private List<Music> musicList;

    private MediaPlayer mediaPlayer ;
    private String userId;
    private AdView adView;

    // Media Player
    private MediaPlayerService playerService;

    private AudioPlaylistStore audioStorage;
    private Boolean showPopad;
    private String popadProvider;
    private final Context hostContext = this;
    private Boolean audioPlaying = false;
    /**
     * Copied from the response's count field, not from the list size; storeMusicPlaylist reads
     * that many entries from playlist, and click_btn_play treats zero as "nothing loaded yet".
     */
    private int trackCount = 0; // jumlah musik di playlist
    private List<Music> playlist = new ArrayList<>();
    private Handler handler = new Handler();
    private Call<MusicCallback> musicCall = null;
    /**
     * Set true only in onServiceConnected or from saved state; playTrack uses it to choose between
     * starting the service and broadcasting to it.
     */
    boolean serviceBound = false;
    /**
     * Whether the play button should pause (true) or resume (false); only the click handlers in
     * this class change it.
     */
    private Boolean mediaPlaying = false;
    // popad
    private int popadIntervalSeconds = 90;
    /**
     * Overwritten from preferences when a previous show was stored; otherwise it only feeds the
     * debug logs.
     */
    private Long lastPopadShownTime = System.currentTimeMillis();
    SharedPreferences.Editor editor;
    public String premium = "no";
    private Context activityContext = this;

    public OstDetailActivity() {
        String facebook4 = MyApplication.fbInterstitial2;
        String facebookNative1 = MyApplication.fbNative1;
        String facebookNative2 = MyApplication.fbNative2;
    }

    /**
     * The OK button has no listener, so it only dismisses; mContext must be able to host a dialog,
     * such as an activity.
     */
    public static void alert(String message, Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ost);
        // Must run before any bound view below is touched; until then l_ost_title, seekbar and the
        // rest are null.
        ButterKnife.bind(this);

        // Enabling Shared Preferences
        prefs = getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE);

        // Get server url and API key
        baseUrl = MyApplication.getApiUrl();
        apiKey = MyApplication.getApiKey();

        // Initiate shared preferences
        editor = prefs.edit();

        // Get data from ost activity
        Intent intent = getIntent();
        ostId = intent.getStringExtra("ost_id");
        ostTitle = intent.getStringExtra("ost_title");
        ostImage = intent.getStringExtra("ost_image");
        ostHits = intent.getStringExtra("ost_hits");
        String ost_favorite = intent.getStringExtra("ost_category");

        audioStorage = new AudioPlaylistStore(getApplicationContext());

        int ostIdInteger = 0;
        // Throws NumberFormatException, ending onCreate, when the ost_id extra is absent or not a
        // decimal number.
        ostIdInteger = Integer.parseInt(ostId);

        l_ost_title.setText(ostTitle);
        l_ost_hits.setText(ostHits + " people already listen this ost");
        loadImage(l_ost_image, ostImage);
        setupToolbar();

        // Fab
        playFab = findViewById(R.id.btn_play);
        playFab.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.ic_play_white2));

        // AppBar
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 (expanded) down to minus the total scroll range
                // (collapsed); with a range of 400, an offset of -400 hides the button and -399
                // shows it again.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    playFab.hide();
                } else {
                    playFab.show();
                }
            }
        });

        // Also starts the track-list request, so ostId must already be read.
        setupRecyclerView();

        seekbar.setClickable(true);
        seekbar.setPadding(0, 0, 0, 0);

        // showPopadIfDue is checked on every creation of this page, so rotating or reopening it
        // can show an ad once the interval has passed.
        if (MyApplication.showAds) {
            // Show popad if its interval has passed
            showPopadIfDue();
            loadBannerAd();
            loadInterstitialAd();
            loadNativeAd();
        }

        // May call finish() and open WelcomeActivity; finish does not return early, so
        // trackScreenView still runs. It also fills analyticsParams, which trackScreenView sends,
        // so this order matters.
        user_login_now();
        trackScreenView();
    }

    // Storing the audio playlist
    private void storeMusicPlaylist() {
        // Rebuilds each of the first trackCount entries with only id, title, image and url;
        // trackCount must not exceed playlist.size(), or get() throws IndexOutOfBoundsException.
        ArrayList<Music> tracks = new ArrayList<>();
        for (int z = 0; z<trackCount; z++) {
            tracks.add(new Music(playlist.get(z).get_music_id(), playlist.get(z).get_music_title(), playlist.get(z).get_music_image(), playlist.get(z).get_music_url()));
        }
        audioStorage.clearCachedAudioPlaylist();
        audioStorage.storeAudio(tracks);
    }

    // Functions
    public static void give_tag(String msg) {
        Log.d("TAG MusicApp", msg);
    }

    private void switchPopadProvider() {
        // Switch PopAd Provider key
        popadProvider = prefs.getString("popad_admob_or_fa","admob");

        // Show specified advertising key that stored in Shared Preference
        if (popadProvider.equals("admob")) {
            showPopad();
            // Switch key for next Popup Ad
            editor.putString("popad_admob_or_fa", "fa");
            editor.commit();
        } else if(popadProvider.equals("fa")){
            showPopad();
            // Switch key for next Popup Ad
            editor.putString("popad_admob_or_fa", "admob");
            editor.commit();
        }
    }

    private void showPopadIfDue() {

        long now = System.currentTimeMillis();
        // Int multiplication before widening to long; 90 seconds gives 90 000.
        long popadIntervalMillis = popadIntervalSeconds * 1000;

        // With no stored timestamp, as on the first visit, the ad is shown at once.
        if (!prefs.contains("last_popad_show")) {
            this.showPopad = true;
        } else {
            lastPopadShownTime = prefs.getLong("last_popad_show", System.currentTimeMillis());
            // Strictly greater: with a stored 1 000 000 and now at 1 095 000, 95 000 exceeds 90
            // 000 and the ad shows; at 1 090 000 the gap equals the interval and no ad shows.
            this.showPopad =  (now - lastPopadShownTime) > popadIntervalMillis;
        }

        if (this.showPopad) {

            // Store current time to SharedPreferences
            editor.putLong("last_popad_show",now);
            editor.commit();

            switchPopadProvider();
        }

        give_tag("last_popad_show " + lastPopadShownTime);
        give_tag("waktusekarang " + now);
        give_tag("show_popad " + showPopad);
        give_tag("waktusekarang - last_popad_show " + (now - lastPopadShownTime));
    }

    public int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by the current display density and rounds; at density 2.75, 1 dp becomes 2.75 and
        // rounds to 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void setupRecyclerView() {
        musicRecycler = findViewById(R.id.recycler_view);
        musicList = new ArrayList<>();
        // Layout Linier
        GridLayoutManager mLayoutManager = new GridLayoutManager(hostContext, 1);
        musicRecycler.setLayoutManager(mLayoutManager);
        musicRecycler.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(1), true));
        musicRecycler.setItemAnimator(new DefaultItemAnimator());
        musicAdapter = new MusicAdapter(hostContext, musicList, musicRecycler, premium);
        musicRecycler.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new MusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Music music, int position) {
                // Treats the adapter position as a playlist index; setMusicList appends the same
                // tracks to both, which keeps them aligned.
                playTrack(position);
                mediaPlaying = true;
                // ubah icon menjadi pause
                playFab.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.ic_pause_white2));
            }
        });
        // get list of music
        loadMusicList(ostId);
    }

    private void loadMusicList(String ost_id) {
        // Kept in musicCall; enqueue runs the request in the background, and Retrofit on Android
        // delivers the callbacks on the main thread, so views can be touched there.
        musicCall = ApiClient.createApi().getSongs(
                        "key",
                        ost_id
                );

        musicCall.enqueue(new Callback<MusicCallback>() {
            @Override
            public void onResponse(Call<MusicCallback> call, Response<MusicCallback> response) {

                MusicCallback resp = response.body();

                // A null body or any status other than "1" falls to the error toast. trackCount is
                // set before storeMusicPlaylist, which reads it.
                if (resp != null && resp.status.equals("1")) {
                    // Jumlah Musik
                    trackCount = resp.count;
                    // Music List
                    setMusicList(resp.music_list);

                    // Store Music Playlist to local storage
                    storeMusicPlaylist();

                    // Sembunyikan loading
                    pb_load_music.setVisibility(View.GONE);
                } else {
                    // Sembunyikan loading
                    pb_load_music.setVisibility(View.GONE);
                    Toast.makeText(hostContext,
                            "Sorry!, we can't load music list from our database... please check your internet connection!!",
                            Toast.LENGTH_LONG).show();
                }
            }

            // Network or parsing failures end here; trackCount stays 0, so the play button shows
            // the alert.
            @Override
            public void onFailure(Call<MusicCallback> call, Throwable throwable) {
                // Sembunyikan loading
                pb_load_music.setVisibility(View.GONE);
                Toast.makeText(hostContext,
                        "Sorry!, we can't load music list from our database... please check your internet connection!!",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends rather than replaces, so calling it twice would duplicate tracks in both lists.
     */
    private void setMusicList(List<Music> tracks) {
        musicAdapter.addMusic(tracks);
        playlist.addAll(tracks);
    }

    private void loadImage(ImageView imageView, String url) {
        DrawableRequestBuilder<String> load = Glide.with(this).load(url);
        // First shows the same image at 1% of the target size, then cross-fades to the full image,
        // center-cropped to the view.
        load.thumbnail(0.01f);
        load.centerCrop();
        load.crossFade();
        load.into(imageView);
    }

    // Play the track at the given playlist index
    private void playTrack(int audioIndex) {
        // The index is stored in both branches. serviceBound becomes true only in
        // onServiceConnected, so taps before the connection arrives start and bind the service
        // again. startService keeps it running beyond the binding.
        if (!serviceBound) {
            audioStorage.storeAudioIndex(audioIndex);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            playerIntent.putExtra("ost_title", ostTitle);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //Store the new audioIndex to SharedPreferences
            audioStorage.storeAudioIndex(audioIndex);

            //Service is active
            //Send a broadcast to the service -> PLAY_NEW_AUDIO
            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }
    }

    @OnClick(R.id.btn_download_apk)
    public void btn_download_apk(){
        // Analytics event
        MyApplication.logFirebaseEvent("btn ost download apk", MyApplication.userId);
        // Open the download page
        try {
            // Opens the page in whatever app handles ACTION_VIEW for this URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ost.musicapp.example?utm_source=app")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ost.musicapp.example?utm_source=app")));
        }
    }

    // Button Play Clicked
    @OnClick(R.id.btn_play)
    public void click_btn_play(){

        // An item click sets mediaPlaying with the pause icon, so the next tap pauses.
        if (serviceBound) {
            // A restored serviceBound can be true before onServiceConnected sets playerService
            // again, so taps in that gap do nothing.
            if (playerService != null) {
                if (mediaPlaying) {
                    playerService.pauseMedia();
                    MyApplication.logFirebaseEvent("btn ost play", "pause");
                    mediaPlaying = false;
                    playFab.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.ic_play_white2));
                } else {
                    playerService.resumeMedia();
                    MyApplication.logFirebaseEvent("btn ost play", "play");
                    mediaPlaying = true;
                    playFab.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.ic_pause_white2));
                }
            }
        } else {
            // The first play always starts at index 0. trackCount 0 means the load failed or has
            // not finished yet.
            MyApplication.logFirebaseEvent("btn ost play", "play_firts");
            if (trackCount != 0) {
                playTrack(0);
                mediaPlaying = true;
                playFab.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.ic_pause_white2));
            } else {
                OstDetailActivity.alert("Sorry!... We can't load Music! please check your internet connection", OstDetailActivity.this);
            }
        }
    }

    @OnClick(R.id.buttonAudio)
    public void click_buttonAudio(){
        // The page makes no player of its own: the tracks play in MediaPlayerService, which the
        // play button controls.
        if (mediaPlayer == null) {
            click_btn_play();
            return;
        }

        if(audioPlaying){
            mediaPlayer.pause (); // Pausing player Jika audio on Play
            buttonAudio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_white));
            playFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_white2));
            audioPlaying = false;
        }else{
            // ubah icon button menjadi tombol pause
            buttonAudio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_white));
            // ubah icon fab menjadi icon pause
            playFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_white2));
            // play lagu
            seekbar.setMax(mediaPlayer.getDuration());
            seekbar.setProgress(mediaPlayer.getCurrentPosition());
            mediaPlayer.start(); // Start playback
            audioPlaying = true;
        }
    }

    //Binding this Client to the AudioPlayer Service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            playerService = binder.getService();
            // Set only after playerService is assigned, so a true value from here always comes
            // with a service reference.
            serviceBound = true;

            Toast.makeText(OstDetailActivity.this, "Load Music... Check Notification for control your music player!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the connection is lost unexpectedly, not on unbind;
            // playerService keeps its last value.
            serviceBound = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(audioPlaying){
            mediaPlayer.stop();
        }
        if (adView != null) {
            adView.destroy();
        }

        // A recreated page binds the service again (onRestoreInstanceState), so a configuration
        // change leaves it playing.
        if (serviceBound && !isChangingConfigurations()) {
            stopService(new Intent(this, MediaPlayerService.class));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore service binding state. A binding ends with the instance that made it: the service
        // still running is bound again.
        serviceBound = savedInstanceState.getBoolean("ServiceState");
        // Flags 0 means this bind does not create the service; onServiceConnected fires only if
        // the service is running or started later.
        if (serviceBound) {
            bindService(new Intent(this, MediaPlayerService.class), serviceConnection, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back under the same key in onRestoreInstanceState.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed();
        return true;
    }

    public void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.music2_toolbar_gradient));
        }

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // Uses ostTitle, so it runs after the intent extras are read in onCreate.
        collapsingToolbar.setTitle(ostTitle);
        // A transparent expanded title shows the toolbar title only once the bar collapses,
        // leaving the header text on its own while expanded.
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    private void loadBannerAd() {
        LinearLayout bannerContainer = findViewById(R.id.bannerContainer);
        // Kept in adView so onDestroy can destroy it.
        adView = new AdView(activityContext, MyApplication.fbBanner1, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    private void loadInterstitialAd() {
    }

    private void loadNativeAd() {
    }

    public void user_login_now(){
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String user_name = MyApplication.userName;

        analyticsParams.putString("user_id", userId);
        analyticsParams.putString("user_name", user_name);
        analyticsParams.putString("user_email", userEmail);
        analyticsParams.putString("ost_title", ostTitle);

        // Check User Login
        if (userId.equals("0")) {
            Intent it = new Intent(activityContext, WelcomeActivity.class);
            startActivity(it);
            finish();
        }
    }

    private void showPopad() {
        // A new ad object is made on each call. It shows as soon as it loads and is destroyed when
        // dismissed; load errors are only logged.
        final InterstitialAd popad = new InterstitialAd(activityContext, MyApplication.fbInterstitial2);
        popad.loadAd(popad.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                popad.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                give_tag("popad " + adError.getErrorMessage());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                popad.destroy();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    private void trackScreenView(){
        // The screen name includes the soundtrack title. The hit request sends the API key and
        // soundtrack id as query parameters on baseUrl.
        MyApplication.defaultTracker.setScreenName("OST Detail "+ ostTitle);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Analytics event
        MyApplication.logFbEvent("OST Detail", analyticsParams, this);
        // request hit ost detail ke server
        MyApplication.requestUrl(baseUrl+"/hit_ost.php?key="+apiKey+"&ost_id="+ostId, hostContext);
    }
}
