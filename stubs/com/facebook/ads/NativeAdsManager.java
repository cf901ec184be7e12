// Stand-in for Facebook Audience Network's NativeAdsManager: loads are never filled, so it stays unloaded
// and hands out no ads.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void loadAds() {
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
