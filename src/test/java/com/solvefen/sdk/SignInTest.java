/*
 * Tests Facebook and Google sign-in started from the SDK's chooser dialog, answering each sign-in
 * screen through Robolectric's shadow of the host activity. Before each test both providers are
 * signed out, a fresh host is started and pending started activities are drained. signInScreen
 * taps a chooser button, with 1 for Facebook and 2 for Google, and checks the request code and
 * action of the screen it started. answer then returns a result code and extras for that screen.
 * The checks cover the registration request, device sessions that skip the screen, cancel, error
 * and missing-id alerts, and coming back from the ID form.
 */
package com.solvefen.sdk;

import static com.solvefen.sdk.Backend.afterBanner;
import static com.solvefen.sdk.Backend.alert;
import static com.solvefen.sdk.Backend.click;
import static com.solvefen.sdk.Backend.requests;
import static com.solvefen.sdk.Backend.unity;
import static com.solvefen.sdk.Backend.waitFor;
import static com.solvefen.sdk.Backend.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalmetec.unity.GamoSdkBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Host activity rebuilt before every test; shadowOf(host) is where started screens are read
     * and results fed back.
     */
    private Activity host;

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Before
    public void signedOut() {
        LoginManager.getInstance().logOut();
        host = Backend.hostZalmetec();
        GoogleSignIn.getClient(host, com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // Empties the queue of started-for-result intents, so the next one read by signInScreen is
        // the sign-in screen the test expects.
        while (shadowOf(host).getNextStartedActivityForResult() != null) {
            // the start-up permission request
        }
    }

    /** Taps a chooser button and returns the sign-in screen it started, checking its request code. */
    private Intent signInScreen(int button, int requestCode, String action) {
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), button);
        // Returns null when the tap started no screen, which makes the lines below fail with a
        // null pointer instead of an assertion message.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
        return started.intent;
    }

    private void answer(Intent screen, int resultCode, Intent data) {
        shadowOf(host).receiveResult(screen, resultCode, data);
    }

    private static Intent facebookUser(String id, boolean withTokenForBusiness) {
        Intent data = new Intent().putExtra("id", id).putExtra("email", id + "@fb.example");
        // The registered username comes from token_for_business, so id 42 gives tfb42@facebook;
        // leaving it out triggers the account-ID alert.
        return withTokenForBusiness ? data.putExtra("token_for_business", "tfb" + id) : data;
    }

    @Test
    public void facebookLoginRegistersTheAccountAndReachesUnity() {
        // 64206 is the request code expected for the Facebook login screen.
        Intent screen = signInScreen(1, 64206, "com.facebook.LOGIN");
        answer(screen, Activity.RESULT_OK, facebookUser("42", true));
        assertTrue(afterBanner().contains("\"username\":\"tfb42@facebook\""));
        // The register request must carry the derived username, the Facebook email and type
        // openid.
        assertTrue(requests("/api/sdk/register").stream().anyMatch(l -> l.contains("\"username\":\"tfb42@facebook\"") && l.contains("\"email\":\"42@fb.example\"") && l.contains("\"type\":\"openid\"")));

        GamoSdkBridge.logout();
        waitFor("logout", () -> unity().get(unity().size() - 1).contains("logout"));
        // Logout must clear the Facebook token, so tapping Facebook again opens the login screen
        // rather than reusing a session.
        assertNull(AccessToken.getCurrentAccessToken());
        signInScreen(1, 64206, "com.facebook.LOGIN");
    }

    @Test
    public void facebookSessionOnTheDeviceGoesStraightToTheProfile() throws Exception {
        // An existing Facebook token on the device lets the chooser log in without starting a
        // screen.
        AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject().put("id", "7").put("token_for_business", "tfb7")));
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 1);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertTrue(afterBanner().contains("\"username\":\"tfb7@facebook\""));
    }

    @Test
    public void facebookCancelErrorAndMissingBusinessIdAreHandled() {
        // Counting Unity messages first shows that none of the three failures below reaches Unity.
        int sent = unity().size();
        answer(signInScreen(1, 64206, "com.facebook.LOGIN"), Activity.RESULT_CANCELED, null);
        Backend.waitFor("idle", () -> true);
        // Cancelling leaves the chooser on screen and shows no alert.
        assertTrue(Backend.showing(DialogMain.class) != null);
        assertEquals("", alert());

        // An error extra becomes an alert that appends the provider's text.
        answer(signInScreen(1, 64206, "com.facebook.LOGIN"), Activity.RESULT_OK, new Intent().putExtra("error", "network down"));
        assertEquals("Error: Facebook login failed. network down", alert());

        answer(signInScreen(1, 64206, "com.facebook.LOGIN"), Activity.RESULT_OK, facebookUser("43", false));
        // The alert is awaited rather than read at once, so it does not appear synchronously with
        // the answer.
        waitFor("missing business id", () -> alert().equals("Error: Could not get your Facebook account ID."));
        assertEquals(sent, unity().size());
    }

    @Test
    public void googleSignInRegistersTheEmailAndReachesUnity() {
        // Google's sign-in screen is expected under request code 103.
        Intent screen = signInScreen(2, 103, "com.google.android.gms.auth.GOOGLE_SIGN_IN");
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("email", "player@gmail.example"));
        assertTrue(afterBanner().contains("\"username\":\"player@gmail.example\""));

        GamoSdkBridge.login();
        // After one Google login, login opens DialogSecurity; its button 2 and then Google on the
        // chooser must start the sign-in screen again.
        click(waitForDialog(DialogSecurity.class), 2);
        click(waitForDialog(DialogMain.class), 2);
        ShadowActivity.IntentForResult again = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(103, again.requestCode);
    }

    @Test
    public void googleAccountOnTheDeviceGoesStraightToRegister() {
        answer(signInScreen(2, 103, "com.google.android.gms.auth.GOOGLE_SIGN_IN"), Activity.RESULT_OK, new Intent().putExtra("email", "again@gmail.example"));
        afterBanner();
        // Clearing the saved token brings the chooser back while the Google account stays signed
        // in, so the Google button registers without a screen.
        com.solvefen.sdk.utils.MySDKUtils.saveAccessToken(host, "");
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 2);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertTrue(afterBanner().contains("\"username\":\"again@gmail.example\""));
    }

    @Test
    public void googleCancelFailureAndMissingEmailAreHandled() {
        answer(signInScreen(2, 103, "com.google.android.gms.auth.GOOGLE_SIGN_IN"), Activity.RESULT_CANCELED, null);
        assertEquals("", alert());
        // A status extra with no email and an empty answer both give the same generic alert.
        answer(signInScreen(2, 103, "com.google.android.gms.auth.GOOGLE_SIGN_IN"), Activity.RESULT_OK, new Intent().putExtra("status", 8));
        assertEquals("Error: Google sign-in failed. Please try again.", alert());
        answer(signInScreen(2, 103, "com.google.android.gms.auth.GOOGLE_SIGN_IN"), Activity.RESULT_OK, new Intent());
        assertEquals("Error: Google sign-in failed. Please try again.", alert());
    }

    @Test
    public void signInAfterGoingToTheIdFormAndBackReachesTheShownChooser() {
        GamoSdkBridge.login();
        click(waitForDialog(DialogMain.class), 3);
        // Button 1 of the ID form goes back to the chooser; sign-in must then work from the
        // chooser shown at that moment and close it.
        click(waitForDialog(DialogLoginID.class), 1);
        DialogMain chooser = waitForDialog(DialogMain.class);
        click(chooser, 1);
        answer(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, facebookUser("44", true));
        assertTrue(afterBanner().contains("\"username\":\"tfb44@facebook\""));
        assertFalse(chooser.isShowing());
    }
}
