/*
 * Runs ZalmetecMainActivity under Robolectric to check its device queries, its runtime-permission
 * flow and how its lifecycle reaches the SDK's billing client. Before each test the API link is
 * pointed at a local address and the activity is built through setup. The device test controls
 * battery, network and a reset singleton to show where each answer comes from. The permission test
 * answers requests directly and presses the alert's button. The lifecycle test reads the SDK's
 * private billing client by reflection and checks that destroy disconnects it.
 */
package com.zalmetec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solvefen.sdk.models.MyApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private ActivityController<ZalmetecMainActivity> controller;
    private ZalmetecMainActivity activity;

    @Before
    public void launch() {
        // Points the API link at a loopback address, so calls made while the activity starts stay
        // on the local machine.
        MyApiClient.API_LINK = "http://127.0.0.1:9";
        controller = Robolectric.buildActivity(ZalmetecMainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void deviceCallsAnswerFromTheDevice() throws Exception {
        // getCpuInfo must report the board name.
        assertEquals(Build.BOARD, activity.getCpuInfo());

        // Level 42 out of a scale of 100 must come out as 42; the looper is idled so the sticky
        // broadcast is delivered first.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42f, activity.getBatteryLevel(), 0);

        JSONObject info = new JSONObject(activity.getDevicesInfo());
        assertEquals("android", info.getString("os_name"));
        assertEquals(Build.VERSION.RELEASE, info.getString("os_ver"));
        // device_model begins with brand and model joined by "#", with a further field after them.
        assertTrue(info.getString("device_model").startsWith(Build.BRAND + "#" + Build.MODEL + "#"));
        String udid = info.getString("udid");
        // 36 characters is the length of a UUID in its usual text form.
        assertEquals(36, udid.length());
        Field instance = AndroidDevicesInfo.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // Clearing the private singleton by reflection forces a second activity to build it again;
        // an unchanged udid then shows it is stored rather than kept only in memory.
        instance.set(null, null);
        ZalmetecMainActivity restarted = Robolectric.buildActivity(ZalmetecMainActivity.class).setup().get();
        assertEquals(udid, new JSONObject(restarted.getDevicesInfo()).getString("udid"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", activity.getNetworkState());
        // Each row pairs a mobile network type with the generation expected: EDGE is 2G, UMTS 3G
        // and LTE 4G.
        int[][] mobile = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_UMTS, 3}, {TelephonyManager.NETWORK_TYPE_LTE, 4}};
        for (int[] m : mobile) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, m[0], true, NetworkInfo.State.CONNECTED));
            assertEquals(m[1] + "G", activity.getNetworkState());
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the answer is "none".
        assertEquals("none", activity.getNetworkState());

        activity.GotoNetworkSetting();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void storagePermissionIsAskedAndADenialOffersToAskAgain() {
        // Starting the activity asks for storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(PermissionManager.MULTIPLE_REQUEST_PERMISSION, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission needed", shadowOf(alert).getTitle().toString());
        assertEquals("The game needs these permissions to run: Storage", shadowOf(alert).getMessage().toString());
        assertEquals("Try again", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shadowOf(activity).clearNextStartedActivities();
        // Pressing "Try again" after a denial must ask for storage permission again.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAlertDialog.reset();
        activity.onRequestPermissionsResult(PermissionManager.MULTIPLE_REQUEST_PERMISSION, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Once storage is granted, a new activity must not ask for it at start.
        ZalmetecMainActivity again = Robolectric.buildActivity(ZalmetecMainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        PermissionManager.requestRuntimePermission(again, Manifest.permission.RECORD_AUDIO);
        // A denied single RECORD_AUDIO request is asked again, under the multiple-request code and
        // not the single one.
        again.onRequestPermissionsResult(PermissionManager.SINGLE_REQUEST_PERMISSION, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionManager.MULTIPLE_REQUEST_PERMISSION, shadowOf(again).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void lifecycleReachesTheSdkUntilDestroyEndsBilling() throws Exception {
        // billingClient is private in GamoSDK, so it is read by reflection from the SDK's static
        // instance.
        Field billing = com.solvefen.sdk.GamoSDK.class.getDeclaredField("billingClient");
        billing.setAccessible(true);
        com.android.billingclient.api.BillingClient client = (com.android.billingclient.api.BillingClient) billing.get(com.solvefen.sdk.GamoSDK.mGamoSDK);
        // Idling the main looper lets the billing connection finish before isReady is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isReady());
        // Pausing and resuming must leave billing connected; only destroy ends the connection.
        controller.pause().resume().pause().stop().destroy();
        assertFalse(client.isReady());
    }
}
