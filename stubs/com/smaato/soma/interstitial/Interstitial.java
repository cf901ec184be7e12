// Stand-in for Smaato's Interstitial: each load reports onFailedToLoadAd on the main thread, unless a test
// sets testFill, when it reports onReadyToShow and show() reports onWillShow then onWillClose.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {
    public static boolean testFill;
    private final AdSettings adSettings = new AdSettings();
    private InterstitialAdListener listener;
    private boolean loaded;

    public Interstitial(Context context) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * No request is sent and the AdSettings ids are ignored; testFill, absent from Smaato's SDK,
     * alone picks onReadyToShow or onFailedToLoadAd.
     */
    public void asyncLoadNewBanner() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (testFill) {
                    loaded = true;
                    listener.onReadyToShow();
                } else {
                    listener.onFailedToLoadAd();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWillShow();
                    listener.onWillClose();
                }
            }
        });
    }
}
