/*
 * Stand-in for the Tencent voice SDK's logger (the SDK can't be had here): it writes to the
 * Android log.
 */
package com.tencent.av.utils;

import android.util.Log;

public class QLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
