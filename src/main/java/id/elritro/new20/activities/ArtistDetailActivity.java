/*
 * Shows one artist: the name and cover come from intent extras at once, while a Volley POST
 * fetches the biography HTML and film count. These then fill a WebView, a count label and a button
 * that opens ArtistDetailActivityMovie for the same artist. The collapsing app bar swaps the
 * action bar background between a gradient while expanded and the primary color when fully
 * collapsed. User fields are collected into analyticsParams before the screen view and events are
 * logged. Banner setup runs only when MyApplication.showAds is set, and ad objects are released in
 * onDestroy.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import id.elritro.new20.R;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistDetailActivity extends AppCompatActivity {

    /**
     * These fields are filled by ArtistDetailActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate; they are null before that call and after unbind.
     */
    @BindView(R.id.artistCover)
    ImageView l_a_cover;

    @BindView(R.id.artistImage)
    ImageView l_a_image;

    @BindView(R.id.artistName)
    TextView l_a_name;

    @BindView(R.id.jumlahMovie)
    TextView l_jumlah_movie;

    @BindView(R.id.progress_general)
    ProgressBar progress_general;

    @BindView(R.id.artistContent)
    WebView l_artist_content;

    @BindView(R.id.btn_show_movie)
    Button btn_show_movie;

    private String baseUrl;
    private String apiKey;
    private String artistId;
    private String artistName;
    private String artistCover;
    /**
     * Biography HTML from the response; showArtistDetail reads it, so that method may only run
     * after a successful load.
     */
    private String artistContent;
    private String userId;
    private CollapsingToolbarLayout collapsingToolbar;
    ActionBar actionBar;
    private AdView fbAdView;
    private com.google.android.gms.ads.AdView adView;
    private NativeAd nativeAdTop;
    private NativeAd nativeAdBottom;
    /**
     * Film count from the response's "jumlah_movie", 0 until it arrives; used in the label, the
     * button text and the extra passed to the film list.
     */
    private int movieCount = 0;
    // A failed load is tried again at most twice.
    private int retryCount = 0;
    Bundle analyticsParams = new Bundle();
    private Context context = this;
    private Activity activity = this;

    private void setupBannerAd() {
        LinearLayout bannerContainer = findViewById(R.id.bannerContainer);

        AppUtils.loadBanner(activity, bannerContainer);
    }

    /**
     * Called only from a successful response; it makes the count label visible again after
     * onCreate hid it.
     */
    private void showArtistDetail() {
        l_jumlah_movie.setVisibility(View.VISIBLE);
        btn_show_movie.setVisibility(View.VISIBLE);

        // For a count of 12 the button reads "Lihat 12 Film/Drama " followed by the artist name.
        btn_show_movie.setText("Lihat " + movieCount + " Film/Drama " + artistName);

        l_artist_content.setBackgroundColor(Color.parseColor("#ffffff"));
        l_artist_content.setFocusableInTouchMode(false);
        l_artist_content.setFocusable(false);
        l_artist_content.getSettings().setDefaultTextEncodingName("UTF-8");


        l_jumlah_movie.setText(movieCount + " Film/Drama Di perankan oleh " + artistName);

        WebSettings webSettings = l_artist_content.getSettings();
        webSettings.setDefaultFontSize(14);
        webSettings.setSansSerifFontFamily("Roboto");

        // The wrapper only sets the text color; the server HTML is inserted as is between the body
        // tags, so its markup renders directly.
        String unencodedHtml = "<html><head><style type=\"text/css\">body{color: #525252;}</style></head><body>";
        // drop full-size rules so the content fits the WebView width
        String cleandHtml = artistContent.replace("height:100%;", "")
                .replace("width:100%", "max-width:100%");

        // Example: an element styled "width:100%;height:100%;" loses the height rule and becomes
        // "max-width:100%;" before being wrapped.
        unencodedHtml = unencodedHtml +cleandHtml+"</body></html>";

        // A null base URL makes relative links resolve against about:blank; UTF-8 is given both in
        // the MIME type and as the encoding argument.
        l_artist_content.loadDataWithBaseURL(null, unencodedHtml,
                "text/html; charset=UTF-8",
                "utf-8", null
        );

    }

    /**
     * Bound through ArtistDetailActivity_ViewBinding; the id and name go out under the same keys
     * this activity read them from, so the next screen reads them alike.
     */
    @OnClick(R.id.btn_show_movie)
    public void click_lihat_detail(View view){
        Intent intent = new Intent(context, ArtistDetailActivityMovie.class);
        intent.putExtra("a_id", artistId);
        intent.putExtra("a_name", artistName);
        intent.putExtra("jumlah_movie",  String.valueOf(movieCount));

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_detail);
        // Must run before any of the bound view fields are touched below.
        ButterKnife.bind(this);

        this.baseUrl = MyApplication.getApiUrl();
        this.apiKey = MyApplication.getApiKey();

        final ProgressDialog progressDialog = new ProgressDialog(context);

        Intent intent = getIntent();
        artistId = intent.getStringExtra("a_id");
        artistName = intent.getStringExtra("a_name");
        intent.getStringExtra("a_image");
        artistCover = intent.getStringExtra("a_cover");

        l_a_name.setText(artistName);
        // Kept hidden until the count arrives; showArtistDetail shows it again.
        l_jumlah_movie.setVisibility(View.GONE);

        AppUtils.loadImage(context, l_a_cover, artistCover);

        // darken the cover image
        // Alpha 136 of 255 is about 53% near-black. SRC_ATOP tints only pixels the image already
        // draws.
        l_a_cover.setColorFilter(Color.argb(136, 5, 5, 5), PorterDuff.Mode.SRC_ATOP);

        // The request is asynchronous, so the toolbar, analytics and ads below are set up before
        // any response comes back.
        loadArtistDetail();

        // Load Toolbar
        setupToolbar();

        // Fills analyticsParams before trackScreen sends them.
        user_login_now();
        trackScreen();

        if (MyApplication.showAds) {
            setupBannerAd();
            loadFacebookAds();
            loadAdMobAds();
        }
    }

    @Override
    public void onDestroy() {
        // Each ad object is destroyed only if it was created, so a run without ads skips all four
        // calls.
        super.onDestroy();

        if (nativeAdTop != null) {
            nativeAdTop.destroy();
        }

        if (nativeAdBottom != null) {
            nativeAdBottom.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        if (fbAdView != null) {
            fbAdView.destroy();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.music2_toolbar_gradient));
        }

        // Mengubah toolbar menjadi berwarna transparan ketika awal sampai ke atas
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(artistName);
        // The expanded title is made transparent so only the artist-name view shows while the bar
        // is open; the collapsed toolbar shows the title set above.
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and falls to minus the total scroll
                // range when collapsed; with a range of 400 px, an offset of -400 counts as
                // collapsed while -399 still gets the gradient.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

                    // Collapsed
                    actionBar.setBackgroundDrawable(
                            new ColorDrawable(ContextCompat.getColor(context, R.color.colorPrimary))
                    );
                } else {

                    // Expanded
                    actionBar.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.music2_toolbar_gradient));

                }
            }
        });

    }

    public void user_login_now() {
        String user_id = MyApplication.userId;
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;
        // The values are read from MyApplication each time this runs, so later changes there are
        // not reflected until it runs again.
        userId = user_id;

        analyticsParams.putString("user_id", user_id);
        analyticsParams.putString("user_name", user_name);
        analyticsParams.putString("user_email", user_email);
        // artistName comes from the intent, so this must run after onCreate reads the extras.
        analyticsParams.putString("artist_name", artistName);

    }

    private void trackScreen() {

        MyApplication.defaultTracker.setScreenName("Artist Detail : " + artistName);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        MyApplication.logFbEvent("Artist Detail", analyticsParams, this);
        MyApplication.logFirebaseEvent("Artist Detail", artistName);
    }


    /**
     * Queued on the shared Volley queue under the tag "artist_detail"; Volley delivers both
     * callbacks on the main thread, so they may touch views directly.
     */
    public void loadArtistDetail() {
        // A POST, but the key and id still travel in the query string, not the body.
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + "artist_detail.php?key="+apiKey+"&id=" + artistId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Only status "1" counts as success; any other status, a JSON error or
                            // a network error takes the retry path.
                            String res_status = jObj.getString("status");

                            if(res_status.equals("1")) {

                                artistContent = jObj.getString("artist_detail");
                                movieCount = jObj.getInt("jumlah_movie");

                                progress_general.setVisibility(View.GONE);

                                showArtistDetail();


                            } else {
                                //get failed
                                if (retryCount++ < 2) loadArtistDetail();
                                progress_general.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing key or malformed body lands here; the toast shows the
                            // exception text.
                            if (retryCount++ < 2) loadArtistDetail();
                            progress_general.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Opppsss... error " +e, Toast.LENGTH_LONG).show();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Worked count: the first failure compares 0 and retries, the second compares 1
                // and retries, the third compares 2 and stops, so at most three requests are made
                // in all.
                if (retryCount++ < 2) loadArtistDetail();

                progress_general.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "Opppsss... error : " +error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "artist_detail");
    }

    private void loadFacebookAds() {

    }

    private void loadAdMobAds(){
    }

}
