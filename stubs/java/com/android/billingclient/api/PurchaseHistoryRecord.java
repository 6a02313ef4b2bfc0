/* Stand-in for Google Play Billing (the Play Store can't be had here): see BillingClient. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku, purchaseToken;

    PurchaseHistoryRecord(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Always empty; the library returns the stored payload.
     */
    public String getDeveloperPayload() {
        return "";
    }
}
