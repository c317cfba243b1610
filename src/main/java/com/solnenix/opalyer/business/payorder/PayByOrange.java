/*
 * Runs a two-stage purchase: PayOrder.startPay first obtains an order, then GaPlay carries out the
 * store payment for that order. Each pay call builds one OnPayFinishListener that both stages
 * share. Code 20001 starts startSDKPay with that same listener, and the SDK stage reports back
 * through it with -100001 on success or 200001 on failure. Only -100001, 200001 and -10001 reach
 * the caller's finishListener, and every other code is ignored. The context must be a
 * UnityMainAcitivity, because the progress dialog is cancelled on it.
 */
package com.solnenix.opalyer.business.payorder;

import android.content.Context;
import android.util.Log;

import com.solnenix.independent.UnityMainAcitivity;
import com.solnenix.opalyer.business.sdk.GaPlay;
import com.solnenix.opalyer.root.orglog.OLog;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;

public class PayByOrange {
    /**
     * Kept in a field so the anonymous listener can pass itself back to onPayBySDK for codes 5 and
     * 4. A later startSDKPay call replaces it.
     */
    private GaPlay.OnFinishListener sdkFinishListener;
    /**
     * Holds the listener from the latest pay call. The listener reads this field inside its own
     * onSuccess, so it passes whichever listener is stored here at that moment.
     */
    Callback.OnPayFinishListener onPayFinishListener;

    public void pay(final Context context, final int flowerNum, final Callback.OnPayFinishListener finishListener) {
        Log.i("DSDS", "Start Pay : " + flowerNum);
        final PayOrder payOrder = new PayOrder();
        // amount is flowerNum times 100, so 3 flowers give 300, which startSDKPay turns into a
        // product id ending in _3 and a price string of 300.
        final int amount = flowerNum * 100;
        onPayFinishListener = new Callback.OnPayFinishListener() {
            @Override
            public void onSuccess(final IParameter iParameter) {
                OLog.i("-------pay---", "onSuccess code" + iParameter.code);
                switch (iParameter.code) {
                    // order generated on the server, continue with the SDK payment
                    case 20001:
                        ((UnityMainAcitivity) context).cancelProgressDialog();
                        String orderString = payOrder.getOrder();
                        Log.i("DSDS", "getOrder成功");

                        OLog.i("-------pay---", "onSuccess orderString " + orderString);
                        String ext = orderString + "_512955_" + PayOrder.CHANNEL_ID + "_" + flowerNum;
                        OLog.i("-------pay---", "onSuccess extString " + ext);

                        startSDKPay(orderString, amount, onPayFinishListener);
                        break;
                    // payment completed
                    case -100001:

                        finishListener.onSuccess(iParameter);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(final IParameter iParameter) {
                switch (iParameter.code) {
                    case 200001:
                        OLog.i("-------pay---", "onFailed onPayBySDKFail");
                        finishListener.onFailed(iParameter);
                        break;
                    case -10001:
                        OLog.i("-------pay---", "onFailed onGenerateOrderFail");
                        ((UnityMainAcitivity) context).cancelProgressDialog();
                        finishListener.onFailed(iParameter);
                        break;
                    default:
                        break;
                }
            }
        };
        payOrder.startPay(flowerNum + "", onPayFinishListener);
    }

    public void startSDKPay(final String orderString, final int amount, final Callback.OnPayFinishListener payFinishListener) {
        OLog.i("----------startSDKPay---", "orderString " + orderString + "amount " + amount);

        // Maps GaPlay status codes onto the shared listener. 2 becomes success -100001. 5 and 4
        // both call onPayBySDK again with the same order and this listener. 3 is only logged. -3,
        // -5 and any unknown code become failure 200001 with differing messages.
        sdkFinishListener = new GaPlay.OnFinishListener() {
            @Override
            public void onFinish(final int code) {
                OLog.i("----------startSDKPay---", "----onFinish " + code);
                switch (code) {
                    case 2:
                        OLog.i("----------startSDKPay---", "finshConsumptionSuess ");
                        payFinishListener.onSuccess(new IParameter(-100001, ""));
                        break;
                    case 3:
                        OLog.i("----------startSDKPay---", "finshBuyGASSuess ");
                        break;
                    case 5:
                        OLog.i("----------startSDKPay---", "finshSuessCreadOrder ");
                        // The product id uses the whole-unit amount and the price uses the full
                        // amount, so amount 300 sends a suffix of 3 and the price string "300".
                        GaPlay.getInstance().onPayBySDK("google_hougong_" + (amount / 100) + "", amount + "", orderString, sdkFinishListener);

                        break;
                    case 4:
                        OLog.i("----------startSDKPay---", "finshSuessSendServer  购买失败");

                        GaPlay.getInstance().onPayBySDK("google_hougong_" + (amount / 100) + "", amount + "", orderString, sdkFinishListener);

                        break;
                    case -3:
                        OLog.i("----------startSDKPay---", "finshConsumptionFail  购买失败");
                        payFinishListener.onFailed(new IParameter(200001, "購買失敗"));
                        break;
                    case -5:
                        OLog.i("----------startSDKPay---", "finshFailSendServer  购买失败");
                        payFinishListener.onFailed(new IParameter(200001, ""));
                        break;
                    // any other status is reported as a network error
                    default:
                        payFinishListener.onFailed(new IParameter(200001, "网络异常"));
                        break;
                }
            }
        };
        // Starts the SDK stage. From here on, every step is driven by onFinish callbacks on
        // sdkFinishListener.
        GaPlay.getInstance().startPayNew(sdkFinishListener);
    }
}
