/*
 * Stand-in for the Facebook SDK's Graph API request: /me answers, on the main thread, with the
 * fields asked for of the token's user.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                // Any token other than the current one gives a null object and an empty response;
                // the real request uses the token it was given and reports errors in the response.
                if (token != null && token == AccessToken.getCurrentAccessToken()) {
                    me = new JSONObject();
                    String fields = parameters.getString("fields", "id");
                    try {
                        for (String field : fields.split(","))
                            if (token.getUser().has(field))
                                me.put(field, token.getUser().get(field));
                    } catch (Exception e) {
                        me = null;
                    }
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
