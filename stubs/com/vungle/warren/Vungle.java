// Stand-in for the Vungle SDK entry point: init reports onError and loads report onError on the main thread,
// so canPlayAd stays false, unless a test sets testFill: then init succeeds, loads succeed and playAd reports
// onAdStart, onAdRewarded and onAdEnd.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public static boolean testFill;
    private static boolean initialized;
    private static final Set<String> loadedPlacements = new HashSet<>();

    /**
     * The app id and context are ignored and nothing reaches Vungle's servers; testFill, absent
     * from the real SDK, alone decides success.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (testFill) {
                    initialized = true;
                    callback.onSuccess();
                } else {
                    callback.onError(new VungleException("Vungle SDK is not available"));
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initialized && testFill) {
                    loadedPlacements.add(placementId);
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new VungleException("No ad available for " + placementId));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loadedPlacements.remove(placementId) || callback == null) {
            return;
        }
        // No ad is shown: the callbacks arrive back to back, always as a completed ad without a
        // click.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
