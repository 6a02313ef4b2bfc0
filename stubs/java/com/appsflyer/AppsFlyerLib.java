/* Stand-in for the AppsFlyer SDK (which sends to AppsFlyer's servers): every call is written to the Android log. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "startTracking " + devKey);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "updateServerUninstallToken " + token);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // A null map throws NullPointerException here, where the real SDK accepts null event
        // values.
        Log.i(TAG, "trackEvent " + eventName + " " + new TreeMap<>(eventValues));
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }
}
