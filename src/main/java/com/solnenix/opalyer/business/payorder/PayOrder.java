/*
 * Creates a server order on a worker thread and answers on the main thread: SplashModel is asked
 * for a code for MyApplication.ssoid, then a token and ts, then the order for goodsNum. The uid,
 * code, token and ts are written into the shared MyApplication.appInfo, where GaPlay later reads
 * them for its purchase report. The listener hears success 20001 with the order when order is set,
 * otherwise failure -10001.
 */
package com.solnenix.opalyer.business.payorder;

import android.os.Handler;
import android.os.Looper;

import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.player.MyApplication;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;
import com.solnenix.player.user.User;

/** Makes the server order for a purchase: code, token and ts, then the order itself. */
public class PayOrder {
    public static final String CHANNEL_ID = "739209";
    private String order;

    public String getOrder() {
        return order;
    }

    public void startPay(final String goodsNum, final Callback.OnPayFinishListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                SplashModel model = new SplashModel();
                User user = MyApplication.appInfo;
                user.uid = MyApplication.ssoid;
                user.code = model.getCode(user.uid, CHANNEL_ID);
                // A null code skips the token call, and null ats leaves order as it was.
                String[] ats = user.code == null ? null : model.getUserATs(CHANNEL_ID);
                if (ats != null) {
                    user.token = ats[0];
                    user.ts = ats[1];
                    order = model.getGenerateOrder(user.code, user.token, CHANNEL_ID, user.ts, goodsNum)[0];
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (order != null) {
                            listener.onSuccess(new IParameter(20001, order));
                        } else {
                            listener.onFailed(new IParameter(-10001, "generate order failed"));
                        }
                    }
                });
            }
        }).start();
    }
}
