/*
 * Plays the URL from the "streaming" extra in full screen and reports a screen view titled with
 * the "file_name" extra to analytics. onCreate builds the player and picks an HLS or a progressive
 * source depending on whether the URL contains ".m3u8". It then prepares and starts playback,
 * binds the player to the view and sends analytics. The activity is also the player's listener:
 * state changes show or hide the buffering spinner, and errors show an alert. onPause stops
 * playback through playWhenReady, onRestart resumes it, and onDestroy releases the player and sets
 * it to null, so the pause and resume helpers check for null.
 */
package id.elritro.new20.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.analytics.HitBuilders;

import id.elritro.new20.R;

public class ActivityExoPlayer extends AppCompatActivity implements Player.EventListener {

    /**
     * A value of 0 makes the first press always show the toast, since the current time is far
     * above 2000 ms.
     */
    private long lastBackPressTime = 0;

    SimpleExoPlayer player;
    String mediaUrl;
    String movieTitle;
    ProgressBar spinner;
    StyledPlayerView playerView;
    /**
     * Filled by user_login_now and sent with the Facebook event.
     */
    Bundle user_params = new Bundle();
    /**
     * If set, it is removed from the handler in onPause.
     */
    Runnable pendingCallback;
    Handler handler;
    Context context = this;
    String log_tag = "ExoPlayer Elritro";

    // a second back press within two seconds closes the video
    public void handleBackPress() {
        // Example: a press at t shows the toast; a second press at t+1500 finishes, while one at
        // t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "Press again to close video", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, since Android throws if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exoplayer);

        playerView = findViewById(R.id.player_view);
        spinner = findViewById(R.id.spinnerVideoDetails);
        // Focus lets the player view receive key events for its controls.
        playerView.requestFocus();
        Intent intent = getIntent();
        intent.getStringExtra("cookies");
        mediaUrl = intent.getStringExtra("streaming");
        movieTitle = intent.getStringExtra("file_name");

        MyApplication.ignoreMessage(mediaUrl);

        player = new SimpleExoPlayer.Builder(context).build();

        // The string is the user agent sent with every HTTP request for the media.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "Elritro.id Streaming");

        // Only an HLS playlist takes the HLS source. An rtmp:// address takes the progressive one,
        // whose DefaultDataSource reads it through ExoPlayer's RTMP extension where that is built in.
        if (mediaUrl.contains(".m3u8")) {
            // Chunkless preparation lets HLS prepare from the playlist alone, without first
            // downloading a segment, when the playlist declares its formats.
            HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(MediaItem.fromUri(mediaUrl));
            player.setMediaSource(mediaSource);
        } else {
            // Every URL without ".m3u8" takes this path, for example a direct .mp4 link.
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(mediaUrl));
            player.setMediaSource(mediaSource);
        }
        // prepare starts loading asynchronously, and play and setPlayWhenReady both set
        // playWhenReady to true, so playback begins once enough data is buffered.
        player.prepare();
        player.play();

        player.setPlayWhenReady(true); // run file/link when ready to play.
        player.addListener(this);

        // Bind the player to the view.
        playerView.setPlayer(player);

        sendAnalytics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releasePlayer sets player to null, which turns later pause or resume calls into no-ops.
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing through playWhenReady keeps the loaded media and position, so resumePlayer
        // continues from the same point.
        pausePlayer();
        if (pendingCallback != null) {
            handler.removeCallbacks(pendingCallback);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        MyApplication.showAlertDialog("Video Tidak Bisa Diputar : " + error.getMessage(), context);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only READY and BUFFERING change the spinner; IDLE and ENDED leave it as it was.
        switch (playbackState) {
            case Player.STATE_READY:
                spinner.setVisibility(View.GONE);
                break;
            case Player.STATE_BUFFERING:
                spinner.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, so a pause that is not followed by a stop leaves
        // playback paused when the activity returns to the foreground.
        resumePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(log_tag, "onResume()...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(log_tag, "onStart()...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(log_tag, "onStop()...");
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    private void sendAnalytics(){
        // user_login_now has to run first so that user_params holds the user fields and title when
        // logFbEvent sends them.
        user_login_now();
        MyApplication.defaultTracker.setScreenName("Streaming ExoPlayer : " + movieTitle);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Streaming ExoPlayer",user_params,this);
        MyApplication.logFirebaseEvent("Streaming ExoPlayer",movieTitle);
    }

    public void user_login_now() {
        // The values are read from MyApplication's static fields at call time, and any that are
        // null are stored as null.
        String user_id = MyApplication.userId;
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;
        user_params.putString("user_id",user_id);
        user_params.putString("user_name",user_name);
        user_params.putString("user_email",user_email);
        user_params.putString("movie_title",movieTitle);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

}
