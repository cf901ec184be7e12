// Stand-in for GiraffePlayer2's VideoInfo (the player is not served here): keeps the uri and options given.
package tcking.github.com.giraffeplayer2;

import android.net.Uri;

public class VideoInfo {
    public final Uri uri;
    public String title;
    public boolean showTopBar;
    public boolean portraitWhenFullScreen = true;

    public VideoInfo(Uri uri) {
        this.uri = uri;
    }

    public VideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoInfo setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
        return this;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        this.portraitWhenFullScreen = portraitWhenFullScreen;
        return this;
    }
}
