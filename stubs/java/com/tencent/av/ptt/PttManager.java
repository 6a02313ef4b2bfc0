/*
 * Stand-in for the Tencent voice SDK's push-to-talk manager (the SDK and its native engine can't be
 * had here). Nothing plays here, so stopping playback stops nothing; the call is logged.
 */
package com.tencent.av.ptt;

import android.util.Log;

public class PttManager {

    private static PttManager instance;

    public static synchronized PttManager getInstance() {
        if (instance == null)
            instance = new PttManager();
        return instance;
    }

    public void stopPlayFile() {
        Log.i("PttManager", "stopPlayFile: nothing is playing");
    }
}
