/*
 * Streams the "streaming" intent extra in a full-screen landscape VideoView, sending the "cookies"
 * extra as a Cookie header on Lollipop and later. A self-rescheduling Runnable compares playback
 * positions to toggle the buffering and resume indicators. pausedPosition carries the playback
 * point across pause, resume and saved instance state, so playback restarts where it stopped.
 * Views and events go to MyApplication's trackers, a banner loads when MyApplication.showAds is
 * set, and back must be pressed twice within two seconds to leave.
 */
package id.elritro.new20.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import id.elritro.new20.R;
import id.elritro.new20.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class gdrive_stream extends Activity {
    VideoView videoView;
    private AdView adView;
    public int position = 0;
    final Handler handler = new Handler();
    private String cookies;
    private String streamUrl;
    private String fileName;
    private String playUrl;
    /**
     * Position read by the previous progress check; an equal current value while playing counts as
     * a stall.
     */
    private int lastPlayPosition = 0;
    /**
     * Point playback returns to: set from saved state in onCreate and on each onPause, then used
     * to seek in onPrepared and onResume.
     */
    private int pausedPosition = 0;
    private long lastBackPressTime = 0;
    Bundle userParams = new Bundle();
    Context context = this;
    LinearLayout bannerContainer;
    private Activity activity = this;

    // Shows the buffering indicator while playback is stuck, re-checked every second
    Runnable progressChecker = new Runnable() {
        public void run() {
            int currentPlayPosition = gdrive_stream.this.videoView.getCurrentPosition();
            // Example: two checks both reading 45000 ms while playing show load_buf; a later read
            // of 46000 hides it.
            if ((gdrive_stream.this.lastPlayPosition == currentPlayPosition) && (gdrive_stream.this.videoView.isPlaying())) {
                gdrive_stream.this.findViewById(R.id.load_buf).setVisibility(View.VISIBLE);
            } else {
                // load_resume, shown by onResume, is hidden only once playback moves beyond the
                // resume point.
                if (currentPlayPosition > gdrive_stream.this.pausedPosition) {
                    gdrive_stream.this.findViewById(R.id.load_resume).setVisibility(View.GONE);
                }
                gdrive_stream.this.findViewById(R.id.load_buf).setVisibility(View.GONE);
            }
            gdrive_stream.this.lastPlayPosition = currentPlayPosition;
            // The check reschedules itself, so once posted from setupVideo it runs every second
            // until onDestroy.
            gdrive_stream.this.handler.postDelayed(gdrive_stream.this.progressChecker, 1000L);
        }
    };

    private void trackScreenView() {
        // Must run first so userParams is filled before the bundle goes to logFbEvent.
        collectUserParams();

        MyApplication.defaultTracker.setScreenName("Streaming Movie : " + fileName);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Streaming Movie", userParams,this);
        MyApplication.logFirebaseEvent("Streaming Movie",fileName);
    }

    private void setupVideo() {
        trackScreenView();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", cookies);

        videoView = findViewById(R.id.VideoView);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);

            Uri video = Uri.parse(playUrl);
            videoView.setMediaController(mediaController);

            // Only the Lollipop-and-later overload takes request headers, so older devices play
            // without the Cookie header and get an alert unless the cookies contain
            // streaming.example.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                videoView.setVideoURI(video, headers);
            } else {
                if (!cookies.contains("streaming.example")) {
                    showAlert("Kami mohon maaf... sepertinya smartphone kamu tidak support untuk menggunakan fitur ini, versi minimal android kamu harus Lolipop ke atas");
                }
                videoView.setVideoURI(video);

            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        handler.postDelayed(progressChecker, 0L);
        if (!MyApplication.showAds) {
            findViewById(R.id.adhilang).setVisibility(View.GONE);
        }
        videoView.requestFocus();
        // Once prepared, the loading view is hidden and playback starts from pausedPosition, which
        // is 0 on a fresh start or the restored point after recreation.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

                gdrive_stream.this.findViewById(R.id.loading_vid).setVisibility(View.GONE);
                gdrive_stream.this.videoView.seekTo(gdrive_stream.this.pausedPosition);
                gdrive_stream.this.videoView.start();
            }
        });

    }

    private void loadBanner() {
        bannerContainer =  findViewById(R.id.fb_banner_container);
        AppUtils.loadBanner(activity,bannerContainer);
    }

    public void onBackPressed() {
        handleBackPress();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videoplayer);
 // Both fields take the saved position so the prepared listener seeks back to it.
 if (savedInstanceState != null) pausedPosition = position = savedInstanceState.getInt("position");

        Intent intent = getIntent();
        cookies = intent.getStringExtra("cookies");
        streamUrl = intent.getStringExtra("streaming");
        fileName = intent.getStringExtra("file_name");
        // Must be set before setupVideo, which needs fileName for tracking and cookies and playUrl
        // for the stream.
        playUrl = streamUrl;
        setupVideo();
        if (MyApplication.showAds) {
            loadBanner();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // The stall check reschedules itself: it ends with the screen.
        handler.removeCallbacks(progressChecker);
        if (adView != null) {
            adView.destroy();
        }
    }

    public void onPause() {
        super.onPause();
        videoView.pause();
        // Read after pausing so onResume and onPrepared continue from this exact point.
        pausedPosition = videoView.getCurrentPosition();
        Log.i("ContentValues", "pdur " + pausedPosition);
    }

    public void onResume() {
        super.onResume();
        // Starting lastPlayPosition at the resume point lets the next check treat an unmoved
        // position as buffering.
        lastPlayPosition = pausedPosition;
        videoView.seekTo(lastPlayPosition);
        videoView.start();
        findViewById(R.id.load_resume).setVisibility(View.VISIBLE);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        videoView.pause();
        position = videoView.getCurrentPosition();
        // Read back in onCreate when the activity is recreated.
        savedInstanceState.putInt("position", position);
        Log.i("ContentValues", "Keluar bro dari video " + position);
    }

    public void collectUserParams() {
        String userId = MyApplication.userId;
        String email = MyApplication.userEmail;
        String name = MyApplication.userName;

        userParams.putString("user_id", userId);
        userParams.putString("user_name", name);
        userParams.putString("user_email", email);
        userParams.putString("movie_title",fileName);
    }

    public void handleBackPress() {
        // A press more than 2000 ms after the last only shows a toast and records the time; a
        // quicker second press finishes.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "Press again to close video", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("ContentValues", "Showing alert dialog: " + message);
        bld.create().show();
    }
}
