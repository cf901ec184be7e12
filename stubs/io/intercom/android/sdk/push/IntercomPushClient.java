// Stand-in for Intercom's IntercomPushClient: records the last token sent and the last push handled; a push
// is Intercom's when its data has "receiver" = "intercom_sdk".
package io.intercom.android.sdk.push;

import android.app.Application;

import java.util.Map;

public class IntercomPushClient {
    public static String lastToken;
    public static Map<String, String> lastPush;

    public void sendTokenToIntercom(Application application, String token) {
        lastToken = token;
    }

    public boolean isIntercomPush(Map<String, String> data) {
        return "intercom_sdk".equals(data.get("receiver"));
    }

    public void handlePush(Application application, Map<String, String> data) {
        lastPush = data;
    }
}
