/*
 * Stand-in for the Facebook SDK's login button: a click starts the login screen for a result
 * (action "com.facebook.LOGIN", request code LOGIN_REQUEST_CODE). Its answer reaches the
 * registered callback through the host activity's onActivityResult and the CallbackManager:
 * RESULT_OK with the user's "id", "email" and "token_for_business" extras signs the user in,
 * RESULT_OK with an "error" extra is an error, anything else a cancel.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    public static final int LOGIN_REQUEST_CODE = 64206;
    private List<String> permissions = new ArrayList<>();
    private String authType = "";

    public LoginButton(Context context) {
        super(context);
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Always starts login; the SDK's button, with a user signed in, offers to log out instead.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        intent.putExtra("auth_type", authType);
        ((Activity) getContext()).startActivityForResult(intent, LOGIN_REQUEST_CODE);
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).register(LOGIN_REQUEST_CODE, new CallbackManagerImpl.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    JSONObject user = new JSONObject();
                    try {
                        for (String key : new String[]{"id", "email", "token_for_business"})
                            if (data.hasExtra(key))
                                user.put(key, data.getStringExtra(key));
                    } catch (Exception e) {
                        callback.onError(new FacebookException(e.getMessage()));
                        return;
                    }
                    AccessToken token = new AccessToken(user);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
