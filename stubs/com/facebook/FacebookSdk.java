// Stand-in for the Facebook SDK's initialisation (the Facebook SDK is not served here).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
