// Stand-in for the Facebook SDK's GraphRequest. Only /me is asked for: it is answered on the main
// thread from the profile of the token's account, with the fields that profile holds (age_range
// as Facebook's brackets of its age); with no such profile the answer holds no object.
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
                if (field.equals("age_range") && profile.getAge() > 0) me.put("age_range", ageRange(profile.getAge()));
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }

    /** Facebook's age brackets: 13-17, 18-20, 21 and over. */
    private static JSONObject ageRange(int age) throws JSONException {
        JSONObject range = new JSONObject();
        range.put("min", age < 18 ? 13 : age < 21 ? 18 : 21);
        if (age < 21) {
            range.put("max", age < 18 ? 17 : 20);
        }
        return range;
    }
}
