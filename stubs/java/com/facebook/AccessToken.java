/*
 * Stand-in for the Facebook SDK: the signed-in user's token. A login result sets it (with the
 * user's id, e-mail and token_for_business as the login screen returned them); logOut clears it.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private static AccessToken current;
    private final JSONObject user;

    public AccessToken(JSONObject user) {
        this.user = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    JSONObject getUser() {
        return user;
    }
}
