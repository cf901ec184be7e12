package id.elritro.new20.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import id.elritro.new20.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {
    private YouTubePlayerView playerView;
    String videoUrl;
    Uri videoUri;
    String videoId;
    String apiKey = MyApplication.youtubeApiKey;
    private long lastBackPressTime = 0;

    public static String extractVideoId(String videoUrl) {
        if (videoUrl != null && videoUrl.trim().length() > 0 && videoUrl.startsWith("http")) {
            String expression = "^.*((youtu.be"+ "\\/)" + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(videoUrl);
            if (matcher.matches()) {
                String matchedId = matcher.group(7);
                if (matchedId != null && matchedId.length() == 11) return matchedId;
            }
        }

        return "";
    }

    public void exitOnDoubleBack() {
        // Since lastBackPressTime starts at 0, the first press only shows the toast; a second
        // press 1500 ms later is within 2000 ms and finishes.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "Press again to close video", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is the request code passed to getErrorDialog, so initialization is retried after the
        // user handles a recoverable error.
        if (requestCode == 999) {
            playerView.initialize(apiKey, YoutubeActivity.this);
        }

    }


    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_youtube);
        videoUrl = getIntent().getStringExtra("url");
        videoUrl = videoUrl.replace("yt://", "https://");
        videoUri = Uri.parse(videoUrl);

        playerView = findViewById(R.id.youtube_player);
        playerView.initialize(apiKey, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 999).show();
        } else {
            String error = String.format("There was an error initializing the YouTubePlayer (%1$s)", result.toString());
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // The video is loaded only when wasRestored is false.
        if (!wasRestored) {
            videoId = extractVideoId(videoUrl);
            youTubePlayer.setFullscreen(true);
            youTubePlayer.loadVideo(videoId);
        }

    }

}
