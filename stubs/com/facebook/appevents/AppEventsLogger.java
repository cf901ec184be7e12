// Stand-in for Facebook's AppEventsLogger: records the app events it is given.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    public static void activateApp(Application application) {
        events.add("activate_app");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(eventName);
    }

    /**
     * The parameters are dropped, unlike the real logger, which sends them.
     */
    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName);
    }
}
