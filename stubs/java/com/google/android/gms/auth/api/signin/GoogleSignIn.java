/*
 * Stand-in for Google Sign-In: the sign-in screen's answer carries the chosen account's "email"
 * extra; no answer (a cancel) is status 12501, and a "status" extra is that failure.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    static GoogleSignInAccount lastAccount;

    /**
     * In memory only; Google Sign-In keeps it across app restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null)
            return new Task<>(null, new ApiException(12501));
        if (data.hasExtra("status"))
            return new Task<>(null, new ApiException(data.getIntExtra("status", 8)));
        lastAccount = new GoogleSignInAccount(data.getStringExtra("email"));
        return new Task<>(lastAccount, null);
    }
}
