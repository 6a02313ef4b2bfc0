/*
 * Stand-in for Unity's player view (the Unity engine can't be had here). It is a plain FrameLayout;
 * creating it makes its activity the current one, and UnitySendMessage prints the message and logs
 * it under the tag "Unity" instead of handing it to a script.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + " " + method + " " + message;
        System.out.println(line);
        Log.i("Unity", line);
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Always false in this stub; Unity hands the event to the engine.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
