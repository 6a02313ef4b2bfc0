/*
 * Extends the Unity player activity to set up device info, request permissions and create the
 * GamoSDK instance that GamoSdkBridge uses. It forwards activity results, plus pause, resume and
 * destroy events, to that SDK. It turns permission results into calls to
 * PermissionManager.handleGranted or handleDenied. It also exposes small public getters for CPU,
 * battery, device and network information.
 */
package com.zalmetec.unity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.solvefen.sdk.GamoSDK;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class ZalmetecMainActivity extends UnityPlayerActivity {

    protected Context mContext;
    private GamoSDK mSdk;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Initialize Android Devices Info
        AndroidDevicesInfo.instance().Init( mContext );

        // The permission request is only sent here; its result arrives later in
        // onRequestPermissionsResult, and startup does not wait for it.
        PermissionManager.requestRuntimePermissions(this);

        // GamoSdkBridge has no SDK until setSdk runs here, and startTrackingAF is called only
        // after the SDK exists.
        mSdk = new GamoSDK(this);
        GamoSdkBridge.setSdk(mSdk);

        mSdk.startTrackingAF(getApplication());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed to the SDK first and then to the Unity base class.
        mSdk.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The base pause runs first, and the SDK is notified afterwards, only when it exists.
        if(mSdk == null)
            return;
        mSdk.gamoSDKOnPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(mSdk == null)
            return;
        mSdk.gamoSDKOnResume();
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the base onDestroy, the reverse of the order used in onPause
        // and onResume.
        if(mSdk != null)
            mSdk.gamoSDKOnDestroy();

        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> deniedPermissions;
        // Only PermissionManager's two request codes are handled; any other code goes only to the
        // base class call above.
        switch (requestCode) {
            case PermissionManager.SINGLE_REQUEST_PERMISSION:
                // An interrupted request delivers empty results
                if (grantResults.length == 0)
                    break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionManager.handleGranted();
                } else {
                    deniedPermissions = new ArrayList<>();
                    deniedPermissions.add(permissions[0]);
                    PermissionManager.handleDenied(deniedPermissions);
                }
                break;
            case PermissionManager.MULTIPLE_REQUEST_PERMISSION:
                if (grantResults.length > 0) {
                    deniedPermissions = new ArrayList<>();
                    // permissions and grantResults are parallel arrays, so index i pairs a name
                    // with its result. For example, [WRITE_EXTERNAL_STORAGE] with
                    // [PERMISSION_DENIED] yields a one-item denied list and calls handleDenied.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED)
                            deniedPermissions.add(permission);
                    }

                    if (deniedPermissions.isEmpty())
                        PermissionManager.handleGranted();
                    else
                        PermissionManager.handleDenied(deniedPermissions);
                }
                break;
        }
    }

    public String getCpuInfo () { 
		// The result of instance() is discarded, and GetCpuInfo is called on the class itself.
		AndroidDevicesInfo.instance();
		return AndroidDevicesInfo.GetCpuInfo();
	}

	public float getBatteryLevel () { 
		return AndroidDevicesInfo.instance().GetBatteryLevel();
	}


	public String getDevicesInfo () {
		return AndroidDevicesInfo.instance().GetDevicesInfo();
	}
    public String getNetworkState() {
		return IntenetUtil.GetNetworkState(mContext);
    }
    /**
     * Above API level 10 (GINGERBREAD_MR1), this opens the general settings screen; on that level
     * and below, it opens the wireless settings screen.
     */
    public void GotoNetworkSetting() {
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }


}
