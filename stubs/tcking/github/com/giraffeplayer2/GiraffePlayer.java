// Stand-in for GiraffePlayer2's GiraffePlayer: records full-screen toggles and that playback was started;
// decodes nothing.
package tcking.github.com.giraffeplayer2;

public class GiraffePlayer {
    public boolean fullScreen;
    public boolean started;

    GiraffePlayer() {
    }

    public GiraffePlayer toggleFullScreen() {
        fullScreen = !fullScreen;
        return this;
    }

    public void start() {
        started = true;
    }
}
