package com.solvefen.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Device details sent with the tracking reports; callers turn a null or empty value into "N/A".
 */
public class DeviceInfo {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Gives "" when there is no Wi-Fi service or no connection info; the address itself may still
     * come back null.
     */
    public static String getMACAddress(Context context) {
        // Taken from the application context so the service is not bound to an activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return wifiInfo == null ? "" : wifiInfo.getMacAddress();
    }
}
