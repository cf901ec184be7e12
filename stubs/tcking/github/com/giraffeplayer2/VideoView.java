// Stand-in for GiraffePlayer2's VideoView: an empty view that keeps the VideoInfo it is given and one
// GiraffePlayer stand-in.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    public VideoInfo videoInfo;
    private final GiraffePlayer player = new GiraffePlayer();

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView videoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return this;
    }

    public GiraffePlayer getPlayer() {
        return player;
    }
}
