// Stand-in for Vungle's AdConfig: the play options (orientation, muted); they change nothing here.
package com.vungle.warren;

public class AdConfig {
    public void setAdOrientation(int adOrientation) {
    }

    public void setMuted(boolean muted) {
    }
}
