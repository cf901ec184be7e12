// Stand-in for Facebook Audience Network's initialisation (the ad SDK is not served here).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
