/*
 * Stand-in for Google Play Billing (the Play Store can't be had here). It keeps the store's state
 * in memory for the process: the purchases owned (until consumed) and the purchase history.
 * Product queries answer with the ids asked for. It answers unpaid: a purchase flow ends
 * USER_CANCELED unless a test's own call to setNextPurchasePaid(true) has set the next purchase to
 * be paid; that purchase then ends PURCHASED with a fresh order id and token. A product still owned
 * ends ITEM_ALREADY_OWNED. Answers arrive on the main thread, as the real library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());
    private static final List<PurchaseHistoryRecord> history = Collections.synchronizedList(new ArrayList<PurchaseHistoryRecord>());
    private static boolean nextPurchasePaid;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next purchase flow is paid instead of cancelled. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, and build() below checks nothing; in the real library this
         * call is required, and its build() throws when it was skipped or no listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ready at once and always answers OK, and this stub never calls onBillingServiceDisconnected;
     * the real connection can fail to set up or drop later.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(new Runnable() {
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (params.getSkusList() != null)
            for (String sku : params.getSkusList())
                details.add(new SkuDetails(sku));
        main.post(new Runnable() {
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * skuType is ignored: every owned purchase comes back, where the real library returns only the
     * purchases of the type asked for.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        boolean removed = false;
        synchronized (owned) {
            for (Purchase purchase : owned)
                if (purchase.getPurchaseToken().equals(token)) {
                    removed = owned.remove(purchase);
                    break;
                }
        }
        final int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        Log.i("BillingClient", "consume " + token + " -> " + code);
        main.post(new Runnable() {
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(code, ""), token);
            }
        });
    }

    /**
     * skuType is ignored here too: all recorded purchases come back whatever type is asked.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>(history);
        main.post(new Runnable() {
            public void run() {
                historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        int code = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        synchronized (owned) {
            for (Purchase purchase : owned)
                if (purchase.getSku().equals(sku))
                    code = BillingResponseCode.ITEM_ALREADY_OWNED;
        }
        if (code == BillingResponseCode.USER_CANCELED && nextPurchasePaid) {
            nextPurchasePaid = false;
            code = BillingResponseCode.OK;
            Purchase purchase = new Purchase(sku, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
            owned.add(purchase);
            history.add(new PurchaseHistoryRecord(sku, purchase.getPurchaseToken()));
            purchases = Collections.singletonList(purchase);
        }
        final BillingResult result = new BillingResult(code, "");
        final List<Purchase> delivered = purchases;
        Log.i("BillingClient", "purchase " + sku + " -> " + code);
        main.post(new Runnable() {
            public void run() {
                listener.onPurchasesUpdated(result, delivered);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
