/*
 * Plays one stream whose address and title arrive as intent extras. They are handed to the player
 * view in a VideoInfo, and playback starts full screen as soon as the activity is created. Once
 * playback starts, the screen view and a "Streaming RTMP" event go to the analytics helpers on
 * MyApplication, with user fields gathered into params first. Back must be pressed twice within
 * two seconds to close the player.
 */
package id.elritro.new20.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;

import id.elritro.new20.R;

import tcking.github.com.giraffeplayer2.VideoView;
import tcking.github.com.giraffeplayer2.VideoInfo;

public class ActivityVideoPlayer extends AppCompatActivity {

    /**
     * Time of the last back press that showed the hint; 0 means none yet, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime = 0;
    String streamUrl;
    String fileName;
    Bundle params = new Bundle();
    Context context = this;

    private void trackScreen() {
        // Runs first so params already holds the user fields and title when the event is logged.
        user_login_now();
        MyApplication.defaultTracker.setScreenName("Streaming RTMP : " + fileName);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Streaming RTMP", params, this);
        MyApplication.logFirebaseEvent("Streaming RTMP", fileName);
    }

    public void onBackPressedTwice() {

        // Example: presses at 10,000 ms and 11,500 ms differ by 1,500, so the second one finishes;
        // a second press at 12,500 ms differs by 2,500 and would show the hint again and restart
        // the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "Press again to close video", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();

        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        this.onBackPressedTwice();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Intent intent = getIntent();

        String cookie = intent.getStringExtra("cookies");
        streamUrl = intent.getStringExtra("streaming");
        fileName = intent.getStringExtra("file_name");

        VideoInfo config = new VideoInfo(Uri.parse(this.streamUrl));
        config.setTitle(this.fileName);
         config.setPortraitWhenFullScreen(true);

         config.setShowTopBar(true);

        final VideoView videoView = this.findViewById(R.id.video_view);
        videoView.videoInfo(config);

        // Fullscreen is toggled before start, so playback begins in the full-screen portrait
        // layout requested on config.
        videoView.getPlayer().toggleFullScreen();

        videoView.getPlayer().start();

        trackScreen();
    }

    public void user_login_now(){

        String user_id = MyApplication.userId;
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;

        // Each run writes the same four keys, so a repeat call overwrites the values rather than
        // adding entries.
        params.putString("user_id", user_id);
        params.putString("user_name", user_name);
        params.putString("user_email", user_email);
        params.putString("movie_title", fileName);
    }

}
