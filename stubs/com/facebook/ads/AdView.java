// Stand-in for Facebook Audience Network's banner AdView: an empty view that never shows an ad (no listener
// can be set, so a load just leaves it empty).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
