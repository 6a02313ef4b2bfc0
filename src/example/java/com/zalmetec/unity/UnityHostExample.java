/*
 * A Robolectric test that plays the Unity host. It starts the host activity, initialises the
 * bridge and asks for login, then pumps the main looper so the SDK's replies can arrive. Finally
 * it prints the latest dialog's texts and renders that dialog's window to a PNG file.
 */
package com.zalmetec.unity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvefen.sdk.models.MyApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what Unity does with the SDK. It launches ZalmetecMainActivity as Unity's
 * launcher would, then calls the bridge as a Unity script would, prints the dialog that shows and
 * saves a picture of it to target/screen.png. The backend is the address in -Dapi.link.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // The system property, when set, replaces the SDK's backend address; otherwise the current
        // value stays.
        MyApiClient.API_LINK = System.getProperty("api.link", MyApiClient.API_LINK);
        Robolectric.buildActivity(ZalmetecMainActivity.class).setup();

        GamoSdkBridge.initSdkService("GameManager", "OnSdkMessage");
        GamoSdkBridge.login();
        // Twenty rounds of idling the main looper with 100 ms sleeps give about two seconds of
        // real time, so replies from other threads can be posted and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("On screen: " + dialog.getClass().getSimpleName());
        View screen = dialog.getWindow().getDecorView();
        printTexts(screen);

        // A window that was never laid out measures 0 by 0, and a bitmap cannot be created with a
        // zero side, so each side is at least 1 pixel.
        Bitmap picture = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The grey fill makes the transparent parts of the window visible in the picture.
        picture.eraseColor(0xFF808080);
        screen.draw(new Canvas(picture));
        File file = new File(System.getProperty("project.basedir", "."), "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }

    /**
     * Walks the tree depth first and skips any view that is not visible, together with its
     * children; it prints each non-empty text indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
