/*
 * Robolectric tests that play whole account flows against the server started by Backend. Each test
 * starts a host activity, taps through the dialogs by view id and types into fields found by their
 * hint. It then checks field errors, alert texts, mailed codes and the lines sent to Unity. Both
 * hosts are covered: ZalmetecMainActivity with GamoSdkBridge, and GamoSDKActivity with
 * GamoSDKBridge, which report a bind in different formats.
 */
package com.solvefen.sdk;

import static com.solvefen.sdk.Backend.afterBanner;
import static com.solvefen.sdk.Backend.alert;
import static com.solvefen.sdk.Backend.click;
import static com.solvefen.sdk.Backend.field;
import static com.solvefen.sdk.Backend.type;
import static com.solvefen.sdk.Backend.unity;
import static com.solvefen.sdk.Backend.waitFor;
import static com.solvefen.sdk.Backend.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvefen.sdk.unity.GamoSDKBridge;
import com.solvefen.sdk.utils.MySDKUtils;
import com.zalmetec.unity.GamoSdkBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every test shares the server process; start returns early when the server is already
     * running.
     */
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    /**
     * Fills the ID form and taps its view with id 5, which these tests use as the login button.
     */
    static void login(DialogLoginID form, String id, String password) {
        type(form, "ID", id);
        type(form, "Password", password);
        click(form, 5);
    }

    /**
     * Each invalid step must leave the reset dialog open with a field error or an alert, and only
     * the right code with matching passwords changes the password.
     */
    @Test
    public void forgotPasswordResetsItWithTheMailedCode() {
        String id = Backend.newId(), email = id + "@mail.example";
        Backend.hostZalmetec();
        LoginTest.registerNewId(id, "old-pass12");
        GamoSdkBridge.logout();

        click(LoginTest.idForm(), 7);
        DialogForgotPass forgot = waitForDialog(DialogForgotPass.class);
        click(forgot, 2);
        assertEquals("Please enter your ID.", field(forgot, "ID").getError().toString());
        type(forgot, "ID", id);
        click(forgot, 2);
        DialogRecoveryAcc reset = waitForDialog(DialogRecoveryAcc.class);
        assertTrue(((TextView) reset.findViewById(9)).getText().toString().endsWith("email ●●●●" + email.substring(3)));
        String code = Backend.mailedCode(email);
        assertNotNull(code);

        click(reset, 8);
        assertEquals("Please enter OTP code", field(reset, "OTP Code").getError().toString());
        type(reset, "OTP Code", code);
        type(reset, "New password", "short");
        click(reset, 8);
        assertEquals("Password should be consist of 8-30 characters", field(reset, "New password").getError().toString());
        type(reset, "New password", "new-pass12");
        type(reset, "Confirm new password", "new-pass13");
        click(reset, 8);
        assertEquals("Confirm password incorrect", field(reset, "Confirm new password").getError().toString());
        // A wrong code is made by taking whichever of 000000 and 111111 differs from the mailed
        // code.
        type(reset, "OTP Code", code.equals("000000") ? "111111" : "000000");
        type(reset, "Confirm new password", "new-pass12");
        click(reset, 8);
        waitFor("wrong code", () -> alert().equals("Error -7: OTP code is incorrect"));
        assertTrue(reset.isShowing());

        type(reset, "OTP Code", code);
        click(reset, 8);
        DialogLoginID form = waitForDialog(DialogLoginID.class);
        assertFalse(reset.isShowing());
        login(form, id, "old-pass12");
        // After the reset the old password must be refused and the new one accepted.
        waitFor("old password refused", () -> alert().equals("Error -4: ID or password is incorrect"));
        login(form, id, "new-pass12");
        assertTrue(afterBanner().contains("\"username\":\"" + id + "\""));
    }

    /**
     * A guest who binds an ID is logged in under it at once, loses the guest flag, and can later
     * log in with the bound credentials.
     */
    @Test
    public void guestBindsToANewIdAndLogsInWithIt() {
        String id = Backend.newId();
        Backend.hostZalmetec();
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 4);
        click(waitForDialog(DialogSecurity.class), 3);
        DialogLinkID bind = waitForDialog(DialogLinkID.class);
        // An ID of three characters must be refused with an alert.
        type(bind, "New ID", "abc");
        type(bind, "Password", "bind-pass1");
        type(bind, "Email", id + "@Mail2.co.example");
        click(bind, 12);
        assertEquals("Invalid information: ID must be at least 6 characters.", alert());
        type(bind, "New ID", id);
        click(bind, 12);
        // The bind is confirmed when the latest Unity line ends in a login message with status 2
        // and the new username.
        waitFor("bind message", () -> unity().get(unity().size() - 1).endsWith("{\"funcname\":\"login\",\"status\":2,\"username\":\"" + id + "\"}"));
        assertFalse(MySDKUtils.getFlagGuest(Backend.hostActivity()));
        assertTrue(afterBanner().contains("\"username\":\"" + id + "\""));

        GamoSdkBridge.logout();
        DialogLoginID form = LoginTest.idForm();
        login(form, id, "bind-pass1");
        assertTrue(afterBanner().contains("\"username\":\"" + id + "\""));
    }

    /**
     * Ids 13 and 15 of the bind dialog are its two ways out: 13 returns to the security dialog,
     * and 15 returns to the main dialog with the access token cleared.
     */
    @Test
    public void bindDialogClosesBackToTheBannerAndLogsOutThroughGamoSDKActivity() throws Exception {
        String id = Backend.newId();
        Backend.hostGamoSDKActivity();
        GamoSDKBridge.Login();
        click(waitForDialog(DialogMain.class), 4);
        click(waitForDialog(DialogSecurity.class), 3);
        click(waitForDialog(DialogLinkID.class), 13);
        click(waitForDialog(DialogSecurity.class), 3);
        click(waitForDialog(DialogLinkID.class), 15);
        waitForDialog(DialogMain.class);
        assertEquals("", MySDKUtils.getAccessToken(Backend.hostActivity()));

        click(waitForDialog(DialogMain.class), 4);
        click(waitForDialog(DialogSecurity.class), 3);
        DialogLinkID bind = waitForDialog(DialogLinkID.class);
        type(bind, "New ID", id);
        type(bind, "Password", "bind-pass1");
        type(bind, "Email", id + "@mail.example");
        click(bind, 12);
        // This bridge reports a bind as a semicolon-separated line instead of the JSON form used
        // with the other host.
        waitFor("bind message", () -> unity().get(unity().size() - 1).endsWith("BindAcc:onSuccess;userName:" + id + ";"));
    }

    /**
     * Id 6 switches the ID form to its registration view. Each legal link in its text is tapped,
     * must open a web dialog on the expected address, and that dialog must close on its id 1.
     */
    @Test
    public void registerFormLinksOpenTheTermsAndThePolicy() {
        Backend.hostZalmetec();
        DialogLoginID form = LoginTest.idForm();
        click(form, 6);
        String[][] links = {{"Terms of Service", "https://id.portal.example/terms"}, {"Privacy Policy", "https://id.portal.example/policy"}};
        for (String[] link : links) {
            tapText((TextView) form.findViewById(14), link[0]);
            DialogWebview page = waitForDialog(DialogWebview.class);
            WebView web = (WebView) Backend.find(page.getWindow().getDecorView(), v -> v instanceof WebView);
            assertEquals(link[1], shadowOf(web).getLastLoadedUrl());
            click(page, 1);
            assertFalse(page.isShowing());
        }
    }

    /** Taps the middle of the given text in a laid out TextView. */
    static void tapText(TextView view, String text) {
        // A TextView has no layout until it is measured, so the offset maths waits for one.
        Backend.waitFor("layout", () -> view.getLayout() != null);
        // The tap aims at the middle character of the text: "Terms of Service" has 16 characters,
        // so the target is its start plus 8.
        int offset = view.getText().toString().indexOf(text) + text.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates become view coordinates by adding the padding, the reverse of what
        // TextViewClickMovement removes.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point read as a single tap to a
        // GestureDetector.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs what the tap posted to the main looper before the caller looks for the
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
