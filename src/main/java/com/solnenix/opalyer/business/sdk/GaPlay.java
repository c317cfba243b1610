/*
 * Runs a Google Play in-app purchase and reports it to the game server. startPayNew must come
 * first, since it builds and connects billingClient; onPayBySDK then stores the server order and
 * amount and opens the purchase flow. Each purchase the client returns is sent through
 * SplashModel.sendServerNotify on a worker thread, with the credentials PayOrder left in
 * MyApplication.appInfo. It is consumed on the main thread only after a report result of 1.
 */
package com.solnenix.opalyer.business.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.business.payorder.PayOrder;
import com.solnenix.player.MyApplication;
import com.solnenix.player.user.User;

import java.util.List;

/**
 * Google Play purchases. Codes to the listener: 5 billing ready, -1 billing unavailable, 3 purchase made,
 * 2 reported and consumed, -5 report failed, -3 purchase not made or consume failed.
 */
public class GaPlay implements PurchasesUpdatedListener {
    private static GaPlay instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingClient billingClient;
    private OnFinishListener listener;
    private String order;
    private int amount;

    public interface OnFinishListener {
        void onFinish(int code);
    }

    public static synchronized GaPlay getInstance() {
        if (instance == null) {
            instance = new GaPlay();
        }
        return instance;
    }

    /**
     * Each call replaces billingClient with one that reports purchases to this object; the given
     * listener hears only the setup result, 5 for OK and -1 otherwise.
     */
    public void startPayNew(final OnFinishListener l) {
        billingClient = BillingClient.newBuilder(MyApplication.AppContext).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                l.onFinish(responseCode == BillingClient.BillingResponse.OK ? 5 : -1);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void onPayBySDK(String sku, String amount, String order, OnFinishListener l) {
        this.listener = l;
        this.order = order;
        // A non-numeric amount throws NumberFormatException here, before the flow opens.
        this.amount = Integer.parseInt(amount);
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // Throws ClassCastException unless AppContext is an Activity.
        billingClient.launchBillingFlow((Activity) MyApplication.AppContext, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A cancelled or failed flow, or a null list, ends with -3 and no report.
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
            listener.onFinish(-3);
            return;
        }
        for (final Purchase purchase : purchases) {
            // 3 comes for each purchase before its report, so a listener may hear 3 followed by 2,
            // -5 or -3.
            listener.onFinish(3);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    User user = MyApplication.appInfo;
                    // The report pairs the order and amount last given to onPayBySDK with the
                    // store's order id and purchase token.
                    final int reported = new SplashModel().sendServerNotify(user.code, user.token, PayOrder.CHANNEL_ID,
                            user.ts, user.uid, order, purchase.getOrderId(), amount, purchase.getPurchaseToken());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (reported == 1) {
                                consume(purchase);
                            } else {
                                listener.onFinish(-5);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void consume(Purchase purchase) {
        billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                listener.onFinish(responseCode == BillingClient.BillingResponse.OK ? 2 : -3);
            }
        });
    }
}
