// Stand-in for the Facebook Android SDK's com.facebook.GraphRequest (not served here). There is no
// Graph server behind it: a "me" request is answered from the access token it was made with
// (the user id and the profile the login result carried), giving only the asked-for fields the
// token's permissions let it read ("email" needs "email", the rest "public_profile").
// The answer is delivered on the main looper, as the SDK delivers Graph callbacks.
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
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /**
     * Returns nothing here, while the SDK's executeAsync returns the GraphRequestAsyncTask that
     * runs the request.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error = null;
                JSONObject me = null;
                if (accessToken == null) {
                    error = "An active access token must be used to query information about the current user.";
                } else if (accessToken.isExpired()) {
                    error = "Error validating access token: the session has expired.";
                } else {
                    try {
                        me = answerMe();
                    } catch (JSONException e) {
                        error = e.toString();
                    }
                }
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me, error));
                }
            }
        });
    }

    private JSONObject answerMe() throws JSONException {
        String fields = parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject me = new JSONObject();
        Bundle profile = accessToken.profile();
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.equals("id")) {
                me.put("id", accessToken.getUserId());
                continue;
            }
            String needed = field.equals("email") ? "email" : "public_profile";
            if (accessToken.getPermissions().contains(needed) && profile.get(field) != null) {
                me.put(field, JSONObject.wrap(profile.get(field)));
            }
        }
        return me;
    }
}
