/*
 * Reacts to a refreshed Firebase instance token. It reads the new token, logs it, records a "Token
 * Refresh" event through MyApplication and registers the token with Intercom so Intercom pushes
 * keep reaching this device.
 */
package id.elritro.new20.fcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import id.elritro.new20.activities.MyApplication;

import io.intercom.android.sdk.push.IntercomPushClient;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private Context appContext = this;
    /**
     * Kept across refreshes, so each refresh overwrites the same four keys with the current
     * MyApplication user fields and the new token.
     */
    private Bundle userInfoBundle = new Bundle();
    private final IntercomPushClient intercomClient = new IntercomPushClient();

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        userInfoBundle.putString("user_id",MyApplication.userId );
        userInfoBundle.putString("user_name", MyApplication.userName);
        userInfoBundle.putString("user_email", MyApplication.userEmail);
        userInfoBundle.putString("new_token", refreshedToken);


        // Log custom event
        MyApplication.logFbEventSimple("Token Refresh",appContext);

        storeToken(refreshedToken);
        // Runs after storeToken, using the application context rather than the service itself.
        intercomClient.sendTokenToIntercom(getApplication(),refreshedToken);
    }

    // Does nothing; the token is not stored.
    private void storeToken(String token) {
    }
}
