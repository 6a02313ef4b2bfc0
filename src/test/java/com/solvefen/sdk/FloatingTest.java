/*
 * Robolectric tests for the floating ball and its menu, driven through GamoSDKBridge on a
 * GamoSDKActivity host, with Backend started once for the class. ShowFloating makes the SDK start
 * the FloatingView service; startedBall plays the system's part by creating that service from the
 * last start intent, and ballView finds the window that holds the ball's view with id 1. Touches
 * go through touch, which idles the main looper so that posted work runs before assertions. A tap
 * on the ball opens DialogFloatingMenu, and from its grid and rows the account, web page, fanpage,
 * bind, phone and password flows are reached. The fields host and ball carry state across helper
 * calls within a test.
 */
package com.solvefen.sdk;

import static com.solvefen.sdk.Backend.afterBanner;
import static com.solvefen.sdk.Backend.alert;
import static com.solvefen.sdk.Backend.click;
import static com.solvefen.sdk.Backend.field;
import static com.solvefen.sdk.Backend.requests;
import static com.solvefen.sdk.Backend.type;
import static com.solvefen.sdk.Backend.waitFor;
import static com.solvefen.sdk.Backend.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.solvefen.sdk.models.MyWebView;
import com.solvefen.sdk.unity.GamoSDKBridge;
import com.solvefen.sdk.utils.MySDKConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingTest {

    /**
     * Activity the SDK runs on; set by guest or directly by a test, and replaced whenever a test
     * hosts a new one.
     */
    private Activity host;

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    /** GamoSDKActivity with a guest logged in. */
    private void guest() throws Exception {
        host = Backend.hostGamoSDKActivity();
        GamoSDKBridge.Login();
        click(waitForDialog(DialogMain.class), 4);
        afterBanner();
    }

    /**
     * Controller of the FloatingView service that startedBall last created; null until the first
     * call, and kept between calls so a ball that is still running can be reused.
     */
    private ServiceController<FloatingView> ball;

    /** What the system does with the service the SDK started: destroys the one that stopped itself, creates the new one. */
    private FloatingView startedBall() {
        Intent started = null;
        // Drains every pending start request and keeps the last one, so an older start left from
        // an earlier call is not taken for the current one.
        for (Intent next; (next = shadowOf(host.getApplication()).getNextStartedService()) != null; )
            started = next;
        assertNotNull("no service started", started);
        assertEquals(FloatingView.class.getName(), started.getComponent().getClassName());
        // When the current service has not stopped itself, a new start intent goes to the running
        // service, so that service is returned instead of building another.
        if (ball != null && !shadowOf(ball.get()).isStoppedBySelf())
            return ball.get();
        // Otherwise the stopped instance is destroyed first, as the system would do after
        // stopSelf, and then a fresh one is created from the intent.
        if (ball != null)
            ball.destroy();
        ball = Robolectric.buildService(FloatingView.class, started).create();
        return ball.get();
    }

    private static View ballView(FloatingView ball) {
        // The service's WindowManager is Robolectric's shadowed impl, which lists every view added
        // to it.
        ShadowWindowManagerImpl windows = Shadow.extract(ball.getSystemService(Context.WINDOW_SERVICE));
        View found = null;
        // Keeps the last added view that contains id 1, or null if none does; callers use null to
        // mean no ball is shown.
        for (View view : windows.getViews())
            if (view.findViewById(1) != null)
                found = view;
        return found;
    }

    private Intent started(String action) {
        // Consumes started activities up to the first one with the given action; non-matching ones
        // are discarded, and null means none matched.
        for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; )
            if (action.equals(next.getAction()))
                return next;
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and metaState is 0, so each call is a single
        // standalone event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idling the main looper runs whatever the handling posted before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFloatingMenu openMenu() throws Exception {
        // The overlay permission is granted up front, so ShowFloating starts the service without
        // asking for it.
        ShadowSettings.setCanDrawOverlays(true);
        GamoSDKBridge.ShowFloating();
        View chatHead = ballView(startedBall()).findViewById(1);
        // A down and an up at the same point with no move between them count as a tap.
        touch(chatHead, MotionEvent.ACTION_DOWN, 10, 10);
        touch(chatHead, MotionEvent.ACTION_UP, 10, 10);
        return waitForDialog(DialogFloatingMenu.class);
    }

    /** The menu with its account pane open, as after a tap on Account. */
    private DialogFloatingMenu accountPane() throws Exception {
        DialogFloatingMenu menu = openMenu();
        ((GridView) menu.findViewById(8)).performItemClick(null, 0, 0);
        return menu;
    }

    @Test
    public void showAsksForTheOverlayPermissionOnceAndStartsTheBall() throws Exception {
        guest();
        // With the overlay permission denied, ShowFloating asks for it through
        // ACTION_MANAGE_OVERLAY_PERMISSION with request code 100 instead of starting the ball.
        ShadowSettings.setCanDrawOverlays(false);
        GamoSDKBridge.ShowFloating();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        while (asked != null && !Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.intent.getAction()))
            asked = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(100, asked.requestCode);
        // Cancelling shows a toast, and the next call proves the same host is not asked again: no
        // settings screen and no service.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("You has denied permission draw to show floating button.", ShadowToast.getTextOfLatestToast());
        GamoSDKBridge.ShowFloating();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertNull(shadowOf(host.getApplication()).getNextStartedService());

        // A fresh host asks again; granting the permission before the OK result comes back lets
        // that result start the ball.
        host = Backend.hostGamoSDKActivity();
        GamoSDKBridge.ShowFloating();
        shadowOf(Looper.getMainLooper()).idle();
        asked = shadowOf(host).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertNotNull(ballView(startedBall()));

        // Calling ShowFloating while the ball runs still sends a start intent, which startedBall
        // hands to the running service.
        GamoSDKBridge.ShowFloating();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(startedBall());
    }

    @Test
    public void ballDragsSnapsFadesAndOpensTheMenu() throws Exception {
        guest();
        ShadowSettings.setCanDrawOverlays(true);
        GamoSDKBridge.ShowFloating();
        FloatingView shown = startedBall();
        View layout = ballView(shown);
        View chatHead = layout.findViewById(1);
        int width = host.getResources().getDisplayMetrics().widthPixels;
        // The ball window's x before the drag; the move below is measured from here.
        int x = ((WindowManager.LayoutParams) layout.getLayoutParams()).x;

        // Pressing the ball restores full opacity.
        touch(chatHead, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(1f, chatHead.getAlpha(), 0);
        touch(chatHead, MotionEvent.ACTION_MOVE, width - 30, 60);
        // The window follows the finger's offset: moving from 10 to width - 30 adds width - 40 to
        // the start x. For example, width 480 and start x 0 give 440.
        assertEquals(x + width - 40, ((WindowManager.LayoutParams) layout.getLayoutParams()).x);
        touch(chatHead, MotionEvent.ACTION_UP, width - 30, 60);
        // Released near the right edge, x snaps to width; released at 40 further down, it snaps to
        // 0.
        assertEquals(width, ((WindowManager.LayoutParams) layout.getLayoutParams()).x);
        // After 3 seconds with no touch, the ball fades to half opacity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.5f, chatHead.getAlpha(), 0);

        touch(chatHead, MotionEvent.ACTION_DOWN, width - 30, 60);
        touch(chatHead, MotionEvent.ACTION_MOVE, 40, 60);
        touch(chatHead, MotionEvent.ACTION_UP, 40, 60);
        assertEquals(0, ((WindowManager.LayoutParams) layout.getLayoutParams()).x);

        touch(chatHead, MotionEvent.ACTION_DOWN, 40, 60);
        touch(chatHead, MotionEvent.ACTION_UP, 40, 60);
        // A tap without movement opens the menu, and the service stops itself while the menu is
        // up.
        DialogFloatingMenu menu = waitForDialog(DialogFloatingMenu.class);
        assertTrue(shadowOf(shown).isStoppedBySelf());
        // Closing the menu with view 3 starts the ball again, and startedBall builds it as a new
        // service.
        click(menu, 3);
        assertFalse(menu.isShowing());
        startedBall();

        // FloatingView.instance now points to the new service, so its window is looked up again.
        touch(ballView(FloatingView.instance).findViewById(1), MotionEvent.ACTION_DOWN, 40, 60);
        touch(ballView(FloatingView.instance).findViewById(1), MotionEvent.ACTION_UP, 40, 60);
        menu = waitForDialog(DialogFloatingMenu.class);
        ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(menu.isShowing());
        startedBall();
    }

    @Test
    public void menuOpensTheAccountPaneTheWebPagesAndTheFanpage() throws Exception {
        guest();
        DialogFloatingMenu menu = openMenu();
        GridView grid = menu.findViewById(8);
        grid.performItemClick(null, 0, 0);
        // The account pane (view 15) shows; view 11 hides it again.
        assertTrue(menu.findViewById(15).isShown());
        click(menu, 11);
        assertFalse(menu.findViewById(15).isShown());

        // Item 1 is clicked once before the search for the MyWebView; the loop then clicks items 1
        // and 2 in turn.
        grid.performItemClick(null, 1, 1);
        MyWebView web = (MyWebView) Backend.find(menu.getWindow().getDecorView(), v -> v instanceof MyWebView);
        String[] pages = {"https://event.jiuyang.example/", "https://gift.jiuyang.example/"};
        // Item n loads pages[n - 1]: item 1 loads the event page and item 2 the gift page.
        for (int item = 1; item <= 2; item++) {
            grid.performItemClick(null, item, item);
            assertTrue(web.isShown());
            assertEquals(pages[item - 1], shadowOf(web).getLastLoadedUrl());
            // Scrolling down to 200 hides view 9, and scrolling back up to 100 shows it again.
            web.scrollTo(0, 200);
            assertEquals(View.GONE, menu.findViewById(9).getVisibility());
            web.scrollTo(0, 100);
            assertEquals(View.VISIBLE, menu.findViewById(9).getVisibility());
            // View 10 closes the page by loading an empty URL and hiding the web view.
            click(menu, 10);
            assertEquals("", shadowOf(web).getLastLoadedUrl());
            assertFalse(web.isShown());
        }

        // Item 3 opens the fanpage outside the app through ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK
        // set.
        grid.performItemClick(null, 3, 3);
        Intent fanpage = started(Intent.ACTION_VIEW);
        assertEquals("https://fanpage.jiuyang.example/", fanpage.getDataString());
        assertTrue((fanpage.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void guestBindsAndActivatesThePhoneFromTheMenu() throws Exception {
        guest();
        click(accountPane(), 15);
        DialogGetCode getCode = waitForDialog(DialogGetCode.class);
        // While SEND_SMS is not granted, the first click on view 7 only requests that permission.
        type(getCode, "Phone number", "0123456789");
        click(getCode, 7);
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Once the permission is granted, the same click sends an SMS intent to smsto:6058 whose
        // body ends with the username, stores the phone number and opens DialogActiveAccount.
        click(getCode, 7);
        Intent sms = started(Intent.ACTION_SENDTO);
        assertEquals("smsto:6058", sms.getDataString());
        assertEquals("XN DT " + MySDKConstant.username, sms.getStringExtra("sms_body"));
        DialogActiveAccount active = waitForDialog(DialogActiveAccount.class);
        assertEquals("0123456789", MySDKConstant.phonenumber);
        // Confirming with an empty OTP sets an error on the OTP field.
        click(active, 7);
        assertEquals("Please enter the OTP code", field(active, "OTP code").getError().toString());
        // With the permission denied again, view 3 asks for it with SMS_RQ_CODE.
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        click(active, 3);
        assertEquals(MySDKConstant.SMS_RQ_CODE, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        click(active, 8);
        assertFalse(active.isShowing());

        // For a guest, the password row (view 18) shows a warning instead of a reset form.
        click(accountPane(), 18);
        assertEquals("Warning!: Can't change password because you're using guest ID", alert());

        String id = Backend.newId();
        // Menu view 6 opens the bind form; the guest is linked to a fresh ID, and the request log
        // must show a linkaccount line naming that ID and ending in "-> 1".
        click(openMenu(), 6);
        DialogLinkID bind = waitForDialog(DialogLinkID.class);
        type(bind, "New ID", id);
        type(bind, "Password", "bind-pass1");
        type(bind, "Email", id + "@mail.example");
        click(bind, 12);
        waitFor("bound", () -> requests("/api/sdk/linkaccount").stream().anyMatch(l -> l.contains("\"newaccount\":\"" + id + "\"") && l.endsWith("-> 1")));
    }

    @Test
    @Config(shadows = Backend.IconsOnlyAsDrawables.class)
    public void ballMenuAndAccountDialogsBuildWholeWhenTheIconsAreOnlyDrawables() throws Exception {
        // IconsOnlyAsDrawables is installed for this test only; reaching each field and the final
        // alert shows that every dialog on the path was built.
        guest();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        click(accountPane(), 15);
        DialogGetCode getCode = waitForDialog(DialogGetCode.class);
        type(getCode, "Phone number", "0123456789");
        click(getCode, 7);
        field(waitForDialog(DialogActiveAccount.class), "OTP code");

        GamoSDKBridge.ShowFloating();
        // tab1 is a private field of FloatingView, read by reflection from the service that
        // startedBall returns; clicking it opens DialogProfile.
        java.lang.reflect.Field profileTab = FloatingView.class.getDeclaredField("tab1");
        profileTab.setAccessible(true);
        ((View) profileTab.get(startedBall())).performClick();
        click(waitForDialog(DialogProfile.class), 7);
        // This guest ID has no email, so view 7 of the profile ends in error -6.
        waitFor("no email", () -> alert().equals("Error -6: This ID has no email"));
    }

    @Test
    public void passwordRowResetsAnIdsPasswordAndWarnsAFacebookAccount() throws Exception {
        String id = Backend.newId();
        host = Backend.hostGamoSDKActivity();
        GamoSDKBridge.Login();
        // View 6 is clicked before registering, as LoginTest.registerNewId does.
        click(waitForDialog(DialogMain.class), 3);
        DialogLoginID form = waitForDialog(DialogLoginID.class);
        click(form, 6);
        LoginTest.register(form, id, "menu-pass1", id + "@mail.example");
        afterBanner();
        // For an ID account the password row opens DialogRecoveryAcc, filled here with the code
        // Backend recorded as mailed to the ID's email.
        click(accountPane(), 18);
        DialogRecoveryAcc reset = waitForDialog(DialogRecoveryAcc.class);
        type(reset, "OTP Code", Backend.mailedCode(id + "@mail.example"));
        type(reset, "New password", "menu-pass2");
        type(reset, "Confirm new password", "menu-pass2");
        click(reset, 8);
        waitFor("reset", () -> !reset.isShowing());
        assertTrue(requests("/api/sdk/recoverypassword").stream().anyMatch(l -> l.contains("\"username\":\"" + id + "\"") && l.endsWith("-> 1")));

        GamoSDKBridge.Logout();
        GamoSDKBridge.Login();
        click(waitForDialog(DialogMain.class), 1);
        // Option 1 starts a Facebook login, answered here as a success that carries an id and a
        // token_for_business.
        shadowOf(host).receiveResult(new Intent("com.facebook.LOGIN"), Activity.RESULT_OK, new Intent().putExtra("id", "9").putExtra("token_for_business", "tfb9"));
        afterBanner();
        click(accountPane(), 18);
        // After a Facebook login, the same row warns instead of opening the reset form.
        assertEquals("Warning!: Can't change password because you're using Facebook ID", alert());
    }

    @Test
    public void hideLogoutAndDestroyRemoveTheBall() throws Exception {
        guest();
        ShadowSettings.setCanDrawOverlays(true);
        GamoSDKBridge.ShowFloating();
        FloatingView shown = startedBall();
        // HideFloating clears FloatingView.instance, and the service stops itself.
        GamoSDKBridge.HideFloating();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FloatingView.instance);
        assertTrue(shadowOf(shown).isStoppedBySelf());

        GamoSDKBridge.ShowFloating();
        startedBall();
        // Logout removes the ball as well.
        GamoSDKBridge.Logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FloatingView.instance);

        GamoSDKBridge.ShowFloating();
        View layout = ballView(startedBall());
        // Destroying the host through Backend.host's controller clears the ball, removes its
        // layout from the window manager and leaves GamoSDK's billing client not ready.
        Backend.host.pause().stop().destroy();
        assertNull(FloatingView.instance);
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        assertFalse(windows.getViews().contains(layout));
        // billingClient is private in GamoSDK and is read by reflection from the instance
        // mGamoSDK.
        java.lang.reflect.Field billing = GamoSDK.class.getDeclaredField("billingClient");
        billing.setAccessible(true);
        assertFalse(((com.android.billingclient.api.BillingClient) billing.get(GamoSDK.mGamoSDK)).isReady());
    }
}
