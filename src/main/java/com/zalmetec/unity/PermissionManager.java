/*
 * Checks and requests Android runtime permissions on the Unity activity, and shows a
 * non-cancellable dialog that asks again when any are refused. Every request method stores its
 * Context in a static field that getString later uses to look up string resources by name. At
 * least one request method must therefore run before handleDenied. The dialog's button loops back
 * into requestRuntimePermissions with only the refused permissions.
 */
package com.zalmetec.unity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions through the Unity activity; results are delivered to
 * ZalmetecMainActivity.onRequestPermissionsResult under these request codes.
 */
public class PermissionManager {
    public static final int SINGLE_REQUEST_PERMISSION = 0, MULTIPLE_REQUEST_PERMISSION = 1;
    /**
     * Holds the last context passed to any request method. getString reads it, so it is null until
     * one of those methods has run.
     */
    private static Context context;

    /**
     * Startup request made from ZalmetecMainActivity.onCreate. It asks only for
     * WRITE_EXTERNAL_STORAGE, and it goes through the multiple-permission path and its request
     * code.
     */
    public static void requestRuntimePermissions(Context context) {
        PermissionManager.context = context;
        requestRuntimePermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public static void requestRuntimePermission(Context context, String permission) {
        PermissionManager.context = context;
        // An already granted permission is skipped entirely, so no request is made and no result
        // callback follows.
        if (!hasPermission(permission))
            UnityPlayer.currentActivity.requestPermissions(new String[]{permission}, SINGLE_REQUEST_PERMISSION);
    }

    public static void requestRuntimePermissions(Context context, String[] permissions) {
        PermissionManager.context = context;
        List<String> deniedPermissions = new ArrayList<>();
        // Keeps only the permissions not yet granted. If all are granted, nothing is requested and
        // neither handleGranted nor handleDenied is called.
        for (String permission : permissions)
            if (!hasPermission(permission))
                deniedPermissions.add(permission);

        if (!deniedPermissions.isEmpty()) {
            UnityPlayer.currentActivity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), MULTIPLE_REQUEST_PERMISSION);
        }
    }

    public static boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Request permission dynamically is only available
            // in Android version Marshmallow or higher
            return true;
        }

        int permissionStatus = UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(permission);
        return permissionStatus == PackageManager.PERMISSION_GRANTED;
    }

    public static void handleGranted() {
        Log.i("Unity", "All Permission Granted.");
    }

    /**
     * Builds a comma-separated list of readable labels. For example, RECORD_AUDIO and
     * READ_PHONE_STATE become their two resource strings joined by ", ". The list is then
     * formatted into permission_popup_content and shown with the popup title.
     */
    public static void handleDenied(List<String> deniedPermissions) {
        StringBuilder deniedPermissionsText = new StringBuilder();
        boolean first = true;
        for (String permission : deniedPermissions) {
            if (first)
                first = false;
            else
                deniedPermissionsText.append(", ");

            deniedPermissionsText.append(mapString(permission));
        }

        Log.i("Unity", "Permission Denied:" + deniedPermissionsText.toString());
        String content = String.format(getString("permission_popup_content"), deniedPermissionsText), title = getString("permission_popup_title");
        ShowAlert(title, content, deniedPermissions);
    }

    /**
     * Only these three permissions have a label; any other permission returns null, which
     * StringBuilder appends as the text "null".
     */
    private static String mapString(String permission) {
        String output = null;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                output = getString("permission_WRITE_EXTERNAL_STORAGE");
                break;
            case Manifest.permission.RECORD_AUDIO:
                output = getString("permission_RECORD_AUDIO");
                break;
            case Manifest.permission.READ_PHONE_STATE:
                output = getString("permission_READ_PHONE_STATE");
                break;

        }
        return output;
    }

    private static void ShowAlert(String title, String content, final List<String> deniedPermissions) {
        Activity currentActivity = UnityPlayer.currentActivity;
        AlertDialog.Builder alert =
                new AlertDialog.Builder(currentActivity);
        // Because the dialog cannot be cancelled, its only exit is the try-again button. That
        // button re-requests just the denied permissions using the stored context.
        alert.setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(getString("tryAgain"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                requestRuntimePermissions(context, deniedPermissions.toArray(new String[deniedPermissions.size()]));
                            }
                        });
        alert.create().show();
    }
    /**
     * Resolves a string resource by name at run time. An unknown name gives identifier 0, and
     * getString then throws Resources.NotFoundException.
     */
    private static String getString(String key){
        return context.getResources().getString(context.getResources().getIdentifier(
                key,
                "string",
                context.getPackageName()));
    }
}
