/*
 * Robolectric tests that drive both Unity bridges, GamoSdkBridge and GamoSDKBridge, and check what
 * each call leaves behind: request lines recorded by Backend, log lines under the AppsFlyer and
 * FirebaseAnalytics tags, and messages queued for Unity. Backend is started once for the whole
 * class, and each test hosts an activity before it calls a bridge. Facebook shares go through
 * answerShare, which finds the share screen the SDK started on the host, feeds a result back
 * through the host and returns the Unity message that result produced. DeviceMediaStore replaces
 * MediaStore's getBitmap in one test, so a missing picture fails inside getBitmap.
 */
package com.solvefen.sdk;

import static com.solvefen.sdk.Backend.alert;
import static com.solvefen.sdk.Backend.requests;
import static com.solvefen.sdk.Backend.unity;
import static com.solvefen.sdk.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solvefen.sdk.unity.GamoSDKBridge;
import com.zalmetec.unity.GamoSdkBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Runs once before all tests here, so every test shares one Backend and everything it has
     * recorded; assertions therefore search for a matching entry rather than count from zero.
     */
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    /**
     * Exact-match check, unlike LoginTest.logged, which matches a prefix. It passes waitFor a
     * condition that already holds, then looks for an entry under tag whose message equals text,
     * so earlier entries from the same test also count.
     */
    static boolean logged(String tag, String text) {
        Backend.waitFor("idle", () -> true);
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(text));
    }

    /**
     * Most recent message sent to Unity. At least one must have been recorded, since an empty
     * record gives index -1.
     */
    static String last() {
        return unity().get(unity().size() - 1);
    }

    @Test
    public void trackingCallsReachTheBackendAppsFlyerAndFirebase() throws Exception {
        Backend.hostZalmetec();
        GamoSdkBridge.sdkTrackingAppOpen("s9", "r7", "Hero");
        // The report must contain isplay 1 and the three role fields in exactly this order as one
        // substring, so key order in the JSON body matters.
        waitFor("app open with role", () -> requests("/api/sdk/appopeninforeport").stream().anyMatch(l -> l.contains("\"isplay\":1") && l.contains("\"server\":\"s9\",\"roleid\":\"r7\",\"rolename\":\"Hero\"")));

        // The index into this array is the type code passed to trackingAFLevelEvent; for example,
        // type 2 maps to af_level_achieved, whose parameters must also include af_level=12, as
        // checked below.
        String[] events = {"af_start_trial", "af_tutorial_completion", "af_level_achieved", "af_achievement_unlocked", "af_spent_credits"};
        for (int type = 0; type < events.length; type++) {
            GamoSdkBridge.trackingAFLevelEvent(type, "12");
            Backend.waitFor("idle", () -> true);
            String event = events[type];
            assertTrue(event, ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(i -> i.msg.startsWith("trackEvent " + event + " ")));
        }
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(i -> i.msg.startsWith("trackEvent af_level_achieved {") && i.msg.contains("af_level=12")));
        // Snapshot of the AppsFlyer log size, so the test can show the two bad calls below log
        // nothing: type 9 lies past the five known types, and the second payload is not valid
        // JSON.
        int count = ShadowLog.getLogsForTag("AppsFlyer").size();
        GamoSdkBridge.trackingAFLevelEvent(9, "12");
        GamoSdkBridge.trackAFEvent("bonus", "{not json");
        Backend.waitFor("idle", () -> true);
        assertEquals(count, ShadowLog.getLogsForTag("AppsFlyer").size());
        // A valid JSON object is logged as a map, so the payload with gold 5 appears as {gold=5}.
        GamoSdkBridge.trackAFEvent("bonus", "{\"gold\":5}");
        assertTrue(logged("AppsFlyer", "trackEvent bonus {gold=5}"));

        // Firebase parameters arrive as a Bundle, so the JSON string value "3" shows as step=3 in
        // the Bundle's text.
        GamoSdkBridge.trackingFirebaseEvent("quest", "{\"step\":\"3\"}");
        assertTrue(logged("FirebaseAnalytics", "logEvent quest Bundle[{step=3}]"));
        GamoSdkBridge.trackingScreenOnFirebase("Shop", "ShopScreen");
        assertTrue(logged("FirebaseAnalytics", "setCurrentScreen Shop ShopScreen"));
        GamoSdkBridge.setUserIdOnFirebase("u1");
        assertTrue(logged("FirebaseAnalytics", "setUserId u1"));
        GamoSdkBridge.setUserPropertiesOnFirebase("vip", "2");
        assertTrue(logged("FirebaseAnalytics", "setUserProperty vip 2"));

        // From here on, the GamoSDKBridge calls run against a GamoSDKActivity host, and the
        // app-open report must carry the new role values.
        Backend.hostGamoSDKActivity();
        GamoSDKBridge.gamoTrackingAppOpen("s8", "r6", "Mage");
        waitFor("app open with role", () -> requests("/api/sdk/appopeninforeport").stream().anyMatch(l -> l.contains("\"server\":\"s8\",\"roleid\":\"r6\",\"rolename\":\"Mage\"")));
        // AFTrackingEventCustom takes a single JSON string that holds both the event name and its
        // params object, whereas trackAFEvent takes them as two arguments.
        GamoSDKBridge.AFTrackingEventCustom("{\"event\":\"raid\",\"params\":{\"boss\":\"dragon\"}}");
        assertTrue(logged("AppsFlyer", "trackEvent raid {boss=dragon}"));
    }

    @Test
    public void topicSubscriptionsReportTheirOutcome() {
        Backend.hostZalmetec();
        GamoSdkBridge.subscribeToTopicFirebase("news");
        // Each outcome is read from the latest Unity message: status 1 with a success text, or -1
        // with the refusal reason.
        waitFor("subscribed", () -> last().endsWith("{\"funcname\":\"subscribeToTopicFirebase\",\"status\":1,\"message\":\"Subscribe Topic Success\"}"));
        GamoSdkBridge.subscribeToTopicFirebase("bad topic!");
        waitFor("refused", () -> last().endsWith("{\"funcname\":\"subscribeToTopicFirebase\",\"status\":-1,\"message\":\"Invalid topic name: bad topic!\"}"));
        GamoSdkBridge.unsubscribeFromTopicFirebase("news");
        waitFor("unsubscribed", () -> last().endsWith("{\"funcname\":\"unsubscribeFromTopicFirebase\",\"status\":1,\"message\":\"UnSubscribe Topic Success\"}"));
        GamoSdkBridge.unsubscribeFromTopicFirebase("");
        // For an empty topic only the status -1 is fixed; the message text is not asserted.
        waitFor("refused", () -> last().contains("{\"funcname\":\"unsubscribeFromTopicFirebase\",\"status\":-1,"));
    }

    /** Answers the Facebook share screen the SDK started, through the host's onActivityResult. */
    static String answerShare(Activity host, String content, int resultCode, Intent data) {
        Backend.waitFor("idle", () -> true);
        // Drains the activities started for a result until one has request code 64207, discarding
        // the others; a matching one must exist, or share is null when it is read below.
        ShadowActivity.IntentForResult share = shadowOf(host).getNextStartedActivityForResult();
        while (share != null && share.requestCode != 64207)
            share = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(content, share.intent.getStringExtra("content"));
        // The size before delivery lets the wait below detect the new Unity message that the
        // result produces.
        int before = unity().size();
        // receiveResult delivers the result to the host's onActivityResult under the request code
        // that the share intent was started with.
        shadowOf(host).receiveResult(share.intent, resultCode, data);
        waitFor("share result", () -> unity().size() > before);
        return last();
    }

    /** MediaStore's getBitmap as a device runs it: it opens the picture, so a missing one throws. */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream after decoding. BitmapFactory.decodeStream
            // returns null for data it cannot decode instead of throwing.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = DeviceMediaStore.class)
    public void sharesThroughTheZalmetecBridge() throws Exception {
        Activity host = Backend.hostZalmetec();
        GamoSdkBridge.shareLinkToFacebook("https://game.example/news");
        assertTrue(answerShare(host, "link:https://game.example/news", Activity.RESULT_OK, null).endsWith("{\"funcname\":\"shareLinkToFacebook\",\"status\":1,\"message\":\"You have share link to Facebook success!\"}"));
        GamoSdkBridge.shareLinkToFacebook("https://game.example/news");
        // A cancelled share screen reports status -2; the message text is not asserted.
        assertTrue(answerShare(host, "link:https://game.example/news", Activity.RESULT_CANCELED, null).contains("\"status\":-2"));

        // An 8 by 8 PNG written to the cache dir gives getBitmap a real file to open and decode.
        File picture = new File(host.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GamoSdkBridge.sharePhotoToFacebook(Uri.fromFile(picture).toString());
        // A RESULT_OK that carries an error extra still counts as a failure: status -1, with the
        // extra's text as the message.
        assertTrue(answerShare(host, "photo:1", Activity.RESULT_OK, new Intent().putExtra("error", "no app")).endsWith("{\"funcname\":\"sharePhotoToFacebook\",\"status\":-1,\"message\":\"no app\"}"));
        // No share screen is answered here. The missing file makes getBitmap throw, and status -3
        // is already the last Unity message when the call returns.
        GamoSdkBridge.sharePhotoToFacebook(Uri.fromFile(new File(host.getCacheDir(), "missing.png")).toString());
        assertTrue(last().contains("{\"funcname\":\"sharePhotoToFacebook\",\"status\":-3,"));

        // Video shares pass the Uri itself, and the screen's content extra names it after
        // "video:".
        GamoSdkBridge.shareVideoToFacebook(Uri.parse("file:///sdcard/clip.mp4"));
        assertTrue(answerShare(host, "video:file:///sdcard/clip.mp4", Activity.RESULT_OK, null).endsWith("{\"funcname\":\"shareVideoToFacebook\",\"status\":1,\"message\":\"You have share video to Facebook success!\"}"));
    }

    @Test
    public void sharesAndMessagesThroughTheGamoSDKBridge() throws Exception {
        Activity host = Backend.hostGamoSDKActivity();
        // This bridge reports results in a Name:outcome;message:text; form instead of JSON.
        GamoSDKBridge.ShareLinkToFacebook(Uri.parse("https://game.example/a"));
        assertTrue(answerShare(host, "link:https://game.example/a", Activity.RESULT_OK, null).endsWith("ShareLink:onSuccess;message:You have share link to Facebook success!;"));
        GamoSDKBridge.SharePhotoToFacebook(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(answerShare(host, "photo:1", Activity.RESULT_CANCELED, null).endsWith("SharePhoto:onFail;message:You cancel share photo to Facebook!;"));
        GamoSDKBridge.ShareVideoToFacebook(Uri.parse("file:///sdcard/b.mp4"));
        assertTrue(answerShare(host, "video:file:///sdcard/b.mp4", Activity.RESULT_OK, new Intent().putExtra("error", "too long")).endsWith("ShareVideo:onFail;message:too long;"));

        // alert() is expected to return the dialog's title and message joined by ": ".
        GamoSDKBridge.ShowDialogMsg("Maintenance", "Back at noon");
        Backend.waitFor("idle", () -> true);
        assertEquals("Maintenance: Back at noon", alert());
    }
}
