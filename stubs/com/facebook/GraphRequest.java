// Stand-in for the Facebook SDK's GraphRequest. Only /me is asked for: it is answered on the main
// thread from the profile of the token's account, with the fields that profile holds; with no
// such profile the answer holds no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject me() {
        Profile profile = Profile.getCurrentProfile();
        if (accessToken == null || profile == null || !profile.getId().equals(accessToken.getUserId())) {
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                if (field.equals("id")) me.put("id", profile.getId());
                if (field.equals("name")) me.put("name", profile.getName());
                if (field.equals("link")) me.put("link", "https://facebook.example/" + profile.getId());
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
