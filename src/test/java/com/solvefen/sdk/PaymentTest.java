/*
 * Drives in-app purchases end to end through the Unity bridge, against the shared Backend server
 * and a billing client whose next purchase can be marked paid with setNextPurchasePaid. Most tests
 * first sign in through loggedIn and wait until the SDK holds a product list. pay then calls
 * paymentIAP and takes the newest Unity message as the result. The tests cover a cancelled
 * purchase and then a verified one, argument checks and a doubled call, an unknown product and a
 * reused order id, and purchases already owned being consumed. Backend's request log and Unity
 * message list are read through static calls, so tests record their sizes before acting and
 * compare them afterwards.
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.solvefen.sdk.unity.GamoSDKBridge;
import com.solvefen.sdk.utils.MySDKConstant;
import com.zalmetec.unity.GamoSdkBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Product id used for the purchases expected to reach the store, as opposed to the unlisted id
     * in unlistedProductAndRefusedOrderFail.
     */
    static final String GEM = "kh.gamo.jiuyang.gem60";

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class; every test here reads the same Backend request log and Unity
        // messages.
        Backend.start();
    }

    /** Starts the host, plays as a guest and waits for the product list. */
    static Activity loggedIn() {
        Activity host = Backend.hostZalmetec();
        GamoSdkBridge.login();
        // Button index 4 of the main chooser is the guest path; afterBanner then waits past the
        // banner that follows login.
        click(waitForDialog(DialogMain.class), 4);
        afterBanner();
        // pay needs the product list loaded, so this wait keeps a payment from starting before the
        // SDK has queried the store.
        waitFor("products", () -> GamoSDK.mGamoSDK.getProductDetails() != null);
        return host;
    }

    /**
     * Records the Unity message count first, so the wait ends on the message this payment
     * produced, and then returns that last message.
     */
    static String pay(String product, String order) {
        int before = unity().size();
        // Argument order is username, product, a server id, order id, order info, amount, then two
        // more fields; later tests vary only some of them.
        GamoSdkBridge.paymentIAP(MySDKConstant.username, product, "s1", order, "60 gems", "20000", "hero", "x");
        waitFor("payment result", () -> unity().size() > before);
        // By the time a result reaches Unity, the payment's progress dialog must already be
        // closed.
        assertFalse(Backend.showing(ProgressDialog.class) != null);
        return unity().get(unity().size() - 1);
    }

    static String order() {
        // Gives "ORD" plus the first 8 characters of a random UUID, for example ORD1a2b3c4d, so
        // each call gets an order id the backend has not seen.
        return "ORD" + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    public void unpaidPurchaseEndsCancelledAndAPaidOneIsVerified() {
        loggedIn();
        String order = order();
        // Without setNextPurchasePaid the billing flow ends unpaid, so Unity gets status -1 with
        // errorcode 1 and an empty iaptoken.
        assertTrue(pay(GEM, order).endsWith("{\"funcname\":\"paymentIAP\",\"status\":-1,\"errorcode\":1,\"message\":\"You have cancelled the transaction.\",\"iaptoken\":\"\"}"));
        // iapinit was still sent for this order, and its logged line ends in "-> 1", so the cancel
        // happened after the order was registered.
        assertTrue(requests("/api/payment/iapinit").stream().anyMatch(l -> l.contains("\"orderid\":\"" + order + "\"") && l.endsWith("-> 1")));

        // Arms the billing client for one paid purchase; the checks below expect verifygoogle for
        // that order and an AppsFlyer af_purchase log line carrying it as af_content_id.
        BillingClient.setNextPurchasePaid(true);
        String paid = order();
        assertTrue(pay(GEM, paid).endsWith("{\"funcname\":\"paymentIAP\",\"status\":1,\"message\":\"Payment successful.\"}"));
        assertTrue(requests("/api/payment/verifygoogle").stream().anyMatch(l -> l.contains("\"orderid\":\"" + paid + "\"") && l.endsWith("-> 1")));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(i -> i.msg.startsWith("trackEvent af_purchase") && i.msg.contains("af_content_id=" + paid)));
    }

    @Test
    public void gamoSDKBridgePaymentReportsItsOutcome() throws Exception {
        // Uses the other bridge class, GamoSDKBridge, whose PaymentIAP takes product and order
        // first and reports its outcome as "PaymentIAP:onFail;" or "onSuccess;" text rather than
        // JSON.
        Backend.hostGamoSDKActivity();
        GamoSDKBridge.Login();
        click(waitForDialog(DialogMain.class), 4);
        afterBanner();
        waitFor("products", () -> GamoSDK.mGamoSDK.getProductDetails() != null);
        int before = unity().size();
        GamoSDKBridge.PaymentIAP(GEM, order(), "60 gems", "20000", MySDKConstant.username, "s1", "hero", "x");
        waitFor("payment result", () -> unity().size() > before);
        String failed = unity().get(unity().size() - 1);
        // In this text format the error code is appended to the message, as "(error_code 1)".
        assertTrue(failed, failed.contains("PaymentIAP:onFail;") && failed.contains("message:You have cancelled the transaction. (error_code 1);"));

        BillingClient.setNextPurchasePaid(true);
        GamoSDKBridge.PaymentIAP(GEM, order(), "60 gems", "20000", MySDKConstant.username, "s1", "hero", "x");
        waitFor("payment success", () -> unity().get(unity().size() - 1).contains("PaymentIAP:onSuccess;message:Payment successful.;"));
        // Calls getProductItemDetails and then waitFor with a condition that is already true; the
        // test asserts nothing about its output.
        GamoSDKBridge.getProductItemDetails();
        Backend.waitFor("idle", () -> true);
    }

    @Test
    public void checksComeFirstAndASecondCallWaitsForTheFirst() {
        loggedIn();
        int inits = requests("/api/payment/iapinit").size();
        String user = MySDKConstant.username;
        // Each row holds username, product, order, info, amount and the expected message, with
        // only one bad field per row; the last row uses a name other than the signed-in user.
        String[][] cases = {
                {user, "", order(), "info", "100", "ProductID is null."},
                {user, GEM, "", "info", "100", "OrderId is null"},
                {user, GEM, order(), null, "100", "OrderInfor is null"},
                {user, GEM, order(), "info", "", "Amount is null"},
                {"somebody", GEM, order(), "info", "100", "UserName is null or invalid"},
        };
        for (String[] c : cases) {
            GamoSdkBridge.paymentIAP(c[0], c[1], "s1", c[2], c[3], c[4], "hero", "x");
            Backend.waitFor("idle", () -> true);
            // A rejected argument shows an alert prefixed "Error!: " instead of reaching the
            // store.
            assertEquals("Error!: " + c[5], alert());
        }
        int sent = unity().size();
        // Two calls in a row must yield exactly one new Unity message and one iapinit request, so
        // the second call is not processed as a separate payment.
        GamoSdkBridge.paymentIAP(user, GEM, "s1", order(), "info", "100", "hero", "x");
        GamoSdkBridge.paymentIAP(user, GEM, "s1", order(), "info", "100", "hero", "x");
        waitFor("one result", () -> unity().size() > sent);
        Backend.waitFor("idle", () -> true);
        assertEquals(sent + 1, unity().size());
        assertEquals(inits + 1, requests("/api/payment/iapinit").size());
    }

    @Test
    public void unlistedProductAndRefusedOrderFail() {
        loggedIn();
        // An id missing from the loaded product list fails with errorcode -1003 before any billing
        // flow.
        assertTrue(pay("kh.gamo.jiuyang.unknown", order()).contains("\"errorcode\":-1003,\"message\":\"This product is not available.\""));
        String order = order();
        pay(GEM, order);
        // Paying again with the same order id is refused by the backend with errorcode -9, naming
        // the order.
        assertTrue(pay(GEM, order).contains("\"errorcode\":-9,\"message\":\"Order " + order + " already exists\""));
    }

    @Test
    public void ownedPurchasesAreConsumedAtStartAndOnItemAlreadyOwned() {
        Activity host = loggedIn();
        List<SkuDetails> products = GamoSDK.mGamoSDK.getProductDetails();
        List<String> ids = new ArrayList<>();
        for (SkuDetails product : products)
            ids.add(product.getSku());
        // The loaded products must match the configured id list in the same order.
        assertEquals(MySDKConstant.iap_product_ids, ids);

        // A separate client with a do-nothing listener acts as a purchase made outside the SDK.
        BillingClient store = BillingClient.newBuilder(host).setListener((result, purchases) -> { }).build();
        buy(store, host, products.get(0));
        // Restarting the host must consume the owned purchase, which is why the wait expects the
        // store's owned list to become empty.
        Backend.hostZalmetec();
        waitFor("consumed at start", () -> store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());

        buy(store, host, products.get(0));
        GamoSdkBridge.login();
        afterBanner();
        // An item bought after start-up makes the SDK's own purchase fail with errorcode 7, after
        // which the SDK clears the owned item so the next paid purchase succeeds.
        assertTrue(pay(GEM, order()).contains("\"errorcode\":7,"));
        waitFor("owned item cleared", () -> store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        BillingClient.setNextPurchasePaid(true);
        assertTrue(pay(GEM, order()).contains("\"status\":1"));
    }

    /** A purchase made outside the game and left unconsumed. */
    static void buy(BillingClient store, Activity host, SkuDetails product) {
        // Arms a paid purchase and then waits until the store reports the item as owned, so
        // callers can rely on it being owned when this returns.
        BillingClient.setNextPurchasePaid(true);
        store.launchBillingFlow(host, BillingFlowParams.newBuilder().setSkuDetails(product).build());
        waitFor("owned", () -> !store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }
}
