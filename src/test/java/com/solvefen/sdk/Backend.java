package com.solvefen.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvefen.sdk.models.MyApiClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the backend stand-in as its own process, points the SDK at it, and drives the
 * main looper and the dialogs the way a player does.
 */
public class Backend {

    private static Process server;
    private static final List<String> output = new ArrayList<>();

    /** An account the server answers -510 for in app-open reports. */
    public static final String LOCKED = "locked01";

    /** Starts the server, once for the whole run. */
    public static synchronized void start() throws Exception {
        // A server that is still running is reused across test classes; the link is set again
        // since a test may have changed it.
        if (server != null && server.isAlive()) {
            MyApiClient.API_LINK = link;
            return;
        }
        // Errors are merged into the output, so one reader drains both streams and the process
        // never stalls on a full pipe.
        server = new ProcessBuilder("java", "stubs/server/ApiServer.java", "0", LOCKED).directory(new File(System.getProperty("project.basedir", "."))).redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints; null means it exited before printing anything.
        String first = in.readLine();
        if (first == null || !first.startsWith("listening on "))
            throw new IllegalStateException("server did not start: " + first);
        link = "http://127.0.0.1:" + first.substring("listening on ".length());
        MyApiClient.API_LINK = link;
        // Keeps reading for the life of the run, collecting lines for requests and mailedCode.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; )
                    synchronized (output) {
                        output.add(line);
                    }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread does not keep the JVM alive once the tests end.
        reader.setDaemon(true);
        reader.start();
        // The server process ends with the JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }

    private static String link;

    /** The requests the server received on this path so far, as the data it was sent. */
    public static List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        synchronized (output) {
            for (String line : output)
                if (line.startsWith("POST " + path + " "))
                    found.add(line);
        }
        return found;
    }

    /** A fresh name for a new account. */
    public static String newId() {
        // Six digits from 100000 to 999999, as in "user482913": always 10 characters.
        return "user" + (100000 + new java.util.Random().nextInt(900000));
    }

    /** The last one-time code the server mailed to this address. */
    public static String mailedCode(String email) {
        String code = null;
        synchronized (output) {
            for (String line : output)
                if (line.startsWith("mail to " + email + ": "))
                    code = line.substring(line.lastIndexOf(' ') + 1);
        }
        return code;
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock limit of 10 s; each round runs what the main looper has due, then sleeps 30
        // ms so other threads can progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test with an AssertionError.
        fail("timed out waiting for " + what);
    }

    /** Waits until a dialog of this type shows, and returns the latest one that does. */
    public static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitFor(type.getSimpleName(), () -> showing(type) != null);
        return showing(type);
    }

    public static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, skipping dialogs that were shown once but have since closed.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing())
                return type.cast(shown.get(i));
        return null;
    }

    /** Starts GamoSDKActivity as the host, with GamoSDKBridge created anew for it. */
    public static android.app.Activity hostGamoSDKActivity() throws Exception {
        // IsInit is cleared through reflection, so the bridge is set up again for the new
        // activity.
        java.lang.reflect.Field init = com.solvefen.sdk.unity.GamoSDKBridge.class.getDeclaredField("IsInit");
        init.setAccessible(true);
        init.set(null, false);
        host = org.robolectric.Robolectric.buildActivity(com.solvefen.sdk.unity.GamoSDKActivity.class).setup();
        com.solvefen.sdk.unity.GamoSDKBridge.InitSdkService("GameManager", "OnSdkMessage");
        return host.get();
    }

    /** The host activity last started, to drive its lifecycle. */
    public static org.robolectric.android.controller.ActivityController<? extends android.app.Activity> host;

    /** The activity the SDK was last created with. */
    public static android.app.Activity hostActivity() {
        return com.unity3d.player.UnityPlayer.currentActivity;
    }

    /** Starts ZalmetecMainActivity as the host, as Unity's launcher does. */
    public static android.app.Activity hostZalmetec() {
        host = org.robolectric.Robolectric.buildActivity(com.zalmetec.unity.ZalmetecMainActivity.class).setup();
        com.zalmetec.unity.GamoSdkBridge.initSdkService("GameManager", "OnSdkMessage");
        return host.get();
    }

    /** Lets the welcome banner's 3 s pass and waits for the next line to Unity. */
    public static String afterBanner() {
        int before = unity().size();
        // The size is taken before waiting, so only a message that arrives after the banner
        // counts.
        waitForDialog(DialogSecurity.class);
        // Moves the looper clock 4 s, past the banner's 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        waitFor("a message to Unity", () -> unity().size() > before);
        return unity().get(unity().size() - 1);
    }

    /** The lines sent to Unity so far. */
    public static List<String> unity() {
        List<String> lines = new ArrayList<>();
        // Only INFO lines that start with "UnitySendMessage " count as messages to Unity.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.type == Log.INFO && item.msg.startsWith("UnitySendMessage "))
                lines.add(item.msg);
        return lines;
    }

    /** Taps the view with this id that reacts to a tap (ids repeat within some dialogs). */
    public static void click(Dialog dialog, int id) {
        // Requiring a click listener skips views that share the id but do not react; the first
        // match depth first is tapped.
        View view = find(dialog.getWindow().getDecorView(), v -> v.getId() == id && v.hasOnClickListeners());
        if (view == null)
            fail("nothing to tap with id " + id);
        view.performClick();
        // Runs what the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view that matches, depth first. */
    public static View find(View view, java.util.function.Predicate<View> match) {
        // A view that is not visible hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (match.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The shown field of the dialog whose hint is the given text. */
    public static EditText field(Dialog dialog, String hint) {
        // String.valueOf turns a missing hint into "null", so fields without a hint are skipped
        // instead of failing.
        View field = find(dialog.getWindow().getDecorView(), v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
        if (field == null)
            fail("no field " + hint);
        return (EditText) field;
    }

    public static void type(Dialog dialog, String hint, String text) {
        field(dialog, hint).setText(text);
    }

    /** Hides the SDK's icons from the app assets, as in a game that ships them only as drawables. */
    @Implements(AssetManager.class)
    public static class IconsOnlyAsDrawables extends ShadowArscAssetManager14 {
        @Implementation
        protected static long nativeOpenAsset(long ptr, String fileName, int accessMode) throws FileNotFoundException {
            // A zero handle reports any asset starting with "gss_" as missing; other files open as
            // usual.
            return fileName.startsWith("gss_") ? 0 : ShadowArscAssetManager10.nativeOpenAsset(ptr, fileName, accessMode);
        }
    }

    /** Title and message of the latest alert, as "title: message". */
    public static String alert() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "" when no alert has shown yet, so equality checks in waitFor keep waiting.
        return dialog == null ? "" : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }
}
