package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's GraphRequest, for the "me" request only: it answers with the
 * token's user (see AccessToken), at once and on the caller's thread.
 */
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

    /** The user's fields named in "fields" (id and name when none are named), those it has. */
    public void executeAsync() {
        Map<String, String> user = new HashMap<>();
        user.put("id", accessToken.getUserId());
        user.put("name", accessToken.name);
        user.put("email", accessToken.email);
        Map<String, String> me = new HashMap<>();
        for (String field : parameters.getString("fields", "id,name").split(",")) {
            if (user.get(field.trim()) != null) {
                me.put(field.trim(), user.get(field.trim()));
            }
        }
        callback.onCompleted(new JSONObject(me), new GraphResponse());
    }
}
