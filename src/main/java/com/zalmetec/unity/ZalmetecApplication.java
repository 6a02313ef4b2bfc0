/*
 * Application subclass that adds nothing to the base onCreate.
 */
package com.zalmetec.unity;

import android.app.Application;

public class ZalmetecApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

    }
}
