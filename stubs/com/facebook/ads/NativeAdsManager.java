// Stand-in for Facebook Audience Network's NativeAdsManager: loads are never filled, so it stays unloaded
// and hands out no ads; a listener, when set, hears onAdError on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(new AdError("No Fill"));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
