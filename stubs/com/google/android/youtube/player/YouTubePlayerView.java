// Stand-in for the YouTube Android Player API's YouTubePlayerView (the player is not rebuilt here): initialize
// answers onInitializationSuccess on the main thread with a small YouTubePlayer that keeps the fullscreen flag
// and the video id it is asked to load, and shows that id in a TextView in the view; it plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public final Player player = new Player();
    private final TextView shownVideo;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shownVideo = new TextView(context);
        shownVideo.setTextColor(Color.WHITE);
        shownVideo.setTextSize(20);
        shownVideo.setGravity(Gravity.CENTER);
        addView(shownVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    public class Player implements YouTubePlayer {
        public boolean fullscreen;
        public String videoId;

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            shownVideo.setText("YouTube video " + videoId);
        }
    }
}
