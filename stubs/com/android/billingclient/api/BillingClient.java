/* Stand-in for Google Play Billing (not served here): a store whose purchases come back cancelled (unpaid). */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BillingClient {
    /** The store answers unpaid; only tests set this to true. */
    public static boolean paid;
    private static int count;
    private final Set<String> ownedTokens = new HashSet<String>();
    private final PurchasesUpdatedListener listener;

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once on the caller's thread; the real client connects to Play asynchronously
     * and may fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /**
     * Shows no screen and answers before returning, cancelled unless paid; the real flow answers
     * after the user acts.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "purchase of " + params.getSku() + (paid ? " paid" : " cancelled"));
        if (!paid) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.OK;
        }
        count++;
        Purchase purchase = new Purchase("GPA." + params.getSku() + "." + count, "token." + params.getSku() + "." + count);
        ownedTokens.add(purchase.getPurchaseToken());
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int response = ownedTokens.remove(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        consumeListener.onConsumeResponse(response, purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
