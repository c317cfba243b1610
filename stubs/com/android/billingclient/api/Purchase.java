/* Stand-in for Google Play Billing (not served here). */
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;

    /**
     * The real Purchase is built from signed purchase JSON.
     */
    Purchase(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
