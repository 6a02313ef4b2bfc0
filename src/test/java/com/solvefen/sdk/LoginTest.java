/*
 * Robolectric tests for the login, registration, saved-session and logout flows through both Unity
 * bridges, with Backend started once for the class. Dialogs are driven by clicking numbered views
 * and by filling fields by their labels through Backend's type helper. Each flow's outcome is read
 * from the last Unity message, Backend's alert text, the request log, or values saved through
 * MySDKUtils. idForm, register and registerNewId are static, and FloatingTest also calls register.
 */
package com.solvefen.sdk;

import static com.solvefen.sdk.Backend.afterBanner;
import static com.solvefen.sdk.Backend.alert;
import static com.solvefen.sdk.Backend.click;
import static com.solvefen.sdk.Backend.field;
import static com.solvefen.sdk.Backend.requests;
import static com.solvefen.sdk.Backend.type;
import static com.solvefen.sdk.Backend.unity;
import static com.solvefen.sdk.Backend.waitFor;
import static com.solvefen.sdk.Backend.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solvefen.sdk.unity.GamoSDKBridge;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;
import com.zalmetec.unity.GamoSdkBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    /**
     * Opens the chooser through GamoSdkBridge.login, picks option 3 and returns the ID login form.
     */
    static DialogLoginID idForm() {
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 3);
        return waitForDialog(DialogLoginID.class);
    }

    /**
     * Fills the three labelled fields and submits with view 13; the outcome, either an alert or a
     * login, is left to the caller to check.
     */
    static void register(DialogLoginID form, String id, String password, String email) {
        type(form, "ID", id);
        type(form, "Password", password);
        type(form, "Email", email);
        click(form, 13);
    }

    /** Registers a new ID through the form and returns once its login reached Unity. */
    static void registerNewId(String id, String password) {
        DialogLoginID form = idForm();
        // View 6 is clicked before the fields are filled, as every registration in these tests
        // does.
        click(form, 6);
        register(form, id, password, id + "@mail.example");
        // afterBanner returns the login message sent to Unity, which must name the new ID.
        assertTrue(afterBanner().contains("\"username\":\"" + id + "\""));
    }

    @Test
    public void playNowAsGuestReachesUnity() {
        Backend.hostZalmetec();
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 4);
        String login = afterBanner();
        // The pattern fixes the field order: funcname, status 1, a digits-only userid, then a
        // non-empty username and accesstoken.
        assertTrue(login, login.matches(".*\\{\"funcname\":\"login\",\"status\":1,\"userid\":\"\\d+\",\"username\":\"[^\"]+\",\"accesstoken\":\"[^\"]+\"}"));
        assertTrue(MySDKUtils.getFlagGuest(Backend.hostActivity()));
        // These calls use the prefix-matching logged defined at the bottom of this class.
        assertTrue(logged("AppsFlyer", "trackEvent af_login"));
        assertTrue(logged("FirebaseAnalytics", "logEvent login"));
    }

    @Test
    public void playNowThroughGamoSDKActivityReachesUnity() throws Exception {
        Backend.hostGamoSDKActivity();
        GamoSDKBridge.Login();
        click(waitForDialog(DialogMain.class), 4);
        String login = afterBanner();
        // This bridge sends a UnitySendMessage line to GameManager's OnSdkMessage in a key:value;
        // form.
        assertTrue(login, login.startsWith("UnitySendMessage GameManager OnSdkMessage Login:onSuccess;"));
        assertTrue(login.contains("userId:" + MySDKConstant.response_userid + ";"));
        assertTrue(login.contains("accessToken:" + MySDKUtils.getAccessToken(Backend.hostActivity()) + ";"));
    }

    @Test
    public void idLoginChecksItsFieldsAndThePassword() {
        String id = Backend.newId();
        Backend.hostZalmetec();
        registerNewId(id, "secret-pass1");
        GamoSdkBridge.logout();
        // Waits for the logout message before the chooser is opened again.
        waitFor("logout", () -> unity().get(unity().size() - 1).contains("logout"));

        DialogLoginID form = idForm();
        // The checks run in order: a missing ID is reported before a missing password, while a
        // wrong password fails on the server with error -4 and sends nothing to Unity.
        click(form, 5);
        assertEquals("Invalid information: Please enter your ID.", alert());
        type(form, "ID", id);
        click(form, 5);
        assertEquals("Invalid information: Please enter your password.", alert());
        int sent = unity().size();
        type(form, "Password", "wrong-pass1");
        click(form, 5);
        waitFor("wrong password", () -> alert().equals("Error -4: ID or password is incorrect"));
        assertEquals(sent, unity().size());

        // The correct password logs in from the same form, and the account is not flagged as a
        // guest.
        type(form, "Password", "secret-pass1");
        click(form, 5);
        assertTrue(afterBanner().contains("\"username\":\"" + id + "\""));
        assertFalse(MySDKUtils.getFlagGuest(Backend.hostActivity()));
    }

    @Test
    public void registerFormAppliesEachRuleThenTheServersAnswer() {
        String id = Backend.newId();
        Backend.hostZalmetec();
        registerNewId(id, "first-pass1");
        GamoSdkBridge.logout();

        DialogLoginID form = idForm();
        click(form, 6);
        // Each row holds an ID, a password, an email and the expected reason; for example,
        // abcd1234 meets the length rule but fails the too-easy check.
        String[][] cases = {
                {"abc12", "good-pass1", "a@mail.example", "ID must be at least 6 characters."},
                {"abc_123", "good-pass1", "a@mail.example", "ID may contain only letters and digits."},
                {"abc123", "short", "a@mail.example", "Password must be at least 8 characters."},
                {"abc123", "abcd1234", "a@mail.example", "This password is too easy to guess."},
                {"abc123", "good-pass1", "a@mail", "Please enter a valid email address."},
                {"abc123", "good-pass1", "", "Please enter a valid email address."},
        };
        for (String[] c : cases) {
            register(form, c[0], c[1], c[2]);
            assertEquals("Invalid information: " + c[3], alert());
        }
        // A valid form with a taken ID reaches the server, which answers with error -3, and no
        // Unity message is sent.
        int sent = unity().size();
        register(form, id, "other-pass1", "b@Mail2.co.example");
        waitFor("taken ID", () -> alert().equals("Error -3: ID " + id + " already exists"));
        assertEquals(sent, unity().size());
    }

    @Test
    public void savedSessionLogsInAgainAndAnUnknownOneShowsTheChooser() {
        Activity host = Backend.hostZalmetec();
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 4);
        String first = afterBanner();

        // A saved session logs in on login() alone, with no chooser, and refreshes its token
        // exactly once through freshtoken.
        int refreshed = requests("/api/sdk/freshtoken").size();
        GamoSdkBridge.login();
        String again = afterBanner();
        // replaceAll drops everything from accesstoken onward, so the two messages must match up
        // to the token, which may differ.
        assertEquals(first.replaceAll("accesstoken.*", ""), again.replaceAll("accesstoken.*", ""));
        assertEquals(refreshed + 1, requests("/api/sdk/freshtoken").size());

        // An unknown saved token fails with error -5, falls back to the chooser and leaves the
        // saved token empty.
        MySDKUtils.saveAccessToken(host, "not-a-known-token");
        GamoSdkBridge.login();
        waitFor("expired session", () -> alert().startsWith("Error -5: "));
        waitForDialog(DialogMain.class);
        assertEquals("", MySDKUtils.getAccessToken(host));
    }

    @Test
    public void logoutEndsTheSessionThroughBothBridgesAndTheBanner() throws Exception {
        String id = Backend.newId();
        Activity host = Backend.hostZalmetec();
        registerNewId(id, "secret-pass1");
        // The token is read before logout, so the logout request can be matched against it.
        String token = MySDKUtils.getAccessToken(host);
        GamoSdkBridge.logout();
        waitFor("logout", () -> unity().get(unity().size() - 1).endsWith("{\"funcname\":\"logout\",\"status\":1}"));
        assertEquals("", MySDKUtils.getAccessToken(host));
        waitFor("logout request", () -> requests("/api/sdk/logout").stream().anyMatch(l -> l.contains(token) && l.endsWith("-> 1")));

        // Logging in again with the same ID brings up DialogSecurity; view 2 there returns to the
        // chooser with no token saved.
        DialogLoginID form = idForm();
        type(form, "ID", id);
        type(form, "Password", "secret-pass1");
        click(form, 5);
        click(waitForDialog(DialogSecurity.class), 2);
        waitForDialog(DialogMain.class);
        assertEquals("", MySDKUtils.getAccessToken(host));

        Backend.hostGamoSDKActivity();
        GamoSDKBridge.Login();
        click(waitForDialog(DialogMain.class), 4);
        afterBanner();
        GamoSDKBridge.Logout();
        waitFor("Logout", () -> unity().get(unity().size() - 1).endsWith("Logout:onSuccess;status:1;"));
    }

    @Test
    public void startupReportsAreSentAndALockedAccountIsWarned() {
        Backend.hostZalmetec();
        // Waits until MySDKConstant.logID begins with LOG, then keeps it to match the app-open
        // report sent after login.
        waitFor("app open", () -> "LOG".regionMatches(0, MySDKConstant.logID, 0, 3));
        String logId = MySDKConstant.logID;
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 4);
        afterBanner();
        waitFor("second app open", () -> requests("/api/sdk/appopeninforeport").stream().anyMatch(l -> l.contains("\"logid\":\"" + logId + "\"")));
        waitFor("install flag", () -> MySDKUtils.getFlagInstalled(Backend.hostActivity()));
        waitFor("notification flag", () -> MySDKUtils.getFlagNotif(Backend.hostActivity()));
        assertTrue(requests("/api/sdk/gameallownotification").stream().anyMatch(l -> l.contains("\"senderid\":\"jiuyang_sender\"")));

        // Counts taken after the first login; a second login must not resend the install or the
        // notification report.
        int installs = requests("/api/sdk/installationuser").size(), notifications = requests("/api/sdk/gameallownotification").size();
        GamoSdkBridge.logout();
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 4);
        afterBanner();
        assertEquals(installs, requests("/api/sdk/installationuser").size());
        assertEquals(notifications, requests("/api/sdk/gameallownotification").size());

        GamoSdkBridge.logout();
        DialogLoginID form = idForm();
        click(form, 6);
        // Registering Backend.LOCKED yields a lock warning instead of a login.
        register(form, Backend.LOCKED, "locked-pass1", "locked@mail.example");
        waitFor("lock warning", () -> alert().equals("Warning!: Account " + Backend.LOCKED + " is locked"));
    }

    @Test
    @Config(shadows = Backend.IconsOnlyAsDrawables.class)
    public void loginDialogsBuildWholeWhenTheIconsAreOnlyDrawables() {
        String id = Backend.newId();
        Backend.hostZalmetec();
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 4);
        // After a guest login, view 3 of DialogSecurity opens the bind form.
        click(waitForDialog(DialogSecurity.class), 3);
        DialogLinkID bind = waitForDialog(DialogLinkID.class);
        field(bind, "Email");
        // Fails if any ImageView in the form holds a BitmapDrawable whose bitmap is null.
        assertNull(Backend.find(bind.getWindow().getDecorView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() == null));
        click(bind, 15);
        registerNewId(id, "icon-pass1");

        GamoSdkBridge.logout();
        // View 7 of the ID form opens DialogForgotPass, and submitting an ID there leads to
        // DialogRecoveryAcc.
        click(idForm(), 7);
        DialogForgotPass forgot = waitForDialog(DialogForgotPass.class);
        type(forgot, "ID", id);
        click(forgot, 2);
        field(waitForDialog(DialogRecoveryAcc.class), "OTP Code");
    }

    /**
     * Prefix match with no wait, unlike BridgeTest.logged; the callers here check the logs after
     * afterBanner has returned.
     */
    static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }
}
