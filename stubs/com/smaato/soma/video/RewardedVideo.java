// Stand-in for Smaato's RewardedVideo: each load reports onFailedToLoadAd on the main thread, unless a test
// sets testFill, when it reports onReadyToShow and show() reports onWillShow, onRewardedVideoStarted,
// onRewardedVideoCompleted (the reward) and onWillClose.
package com.smaato.soma.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class RewardedVideo {
    public static boolean testFill;
    private final AdSettings adSettings = new AdSettings();
    private RewardedVideoListener listener;
    private boolean loaded;

    public RewardedVideo(Context context) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /**
     * No request is sent and the AdSettings ids are ignored; testFill, absent from Smaato's SDK,
     * alone picks the outcome.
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
                    // No video plays, so the quartile callbacks never fire.
                    listener.onWillShow();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onWillClose();
                }
            }
        });
    }
}
