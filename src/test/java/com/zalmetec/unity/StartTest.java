/*
 * Robolectric test that starts ZalmetecMainActivity, checks that GamoSdkBridge.mSdk holds the very
 * object in GamoSDK.mGamoSDK, then calls initSdkService and login and checks that the latest
 * dialog is a showing DialogMain whose buttons with view ids 1 to 4 carry the four login labels in
 * that order.
 */
package com.zalmetec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.solvefen.sdk.DialogMain;
import com.solvefen.sdk.GamoSDK;
import com.solvefen.sdk.models.MyApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherCreatesTheSdkAndLoginShowsTheChooser() {
        MyApiClient.API_LINK = "http://127.0.0.1:9";
        ZalmetecMainActivity activity = Robolectric.buildActivity(ZalmetecMainActivity.class).setup().get();
        assertSame(GamoSDK.mGamoSDK, GamoSdkBridge.mSdk);

        GamoSdkBridge.initSdkService("GameManager", "OnSdkMessage");
        GamoSdkBridge.login();
        // Runs the work queued on the main looper, so anything login posted to the main thread has
        // run before the latest dialog is looked up.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogMain);
        assertTrue(dialog.isShowing());
        String[] labels = {"Login with Facebook", "Login with Google", "Login with ID", "Play now"};
        for (int id = 1; id <= 4; id++)
            assertEquals(labels[id - 1], ((Button) dialog.findViewById(id)).getText().toString());
    }
}
