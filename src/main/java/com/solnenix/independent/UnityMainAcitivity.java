/*
 * Entry activity that records itself as MyApplication.AppContext and in allActivities, loads the
 * server config on a background thread, and starts a flower purchase through PayByOrange behind a
 * progress dialog that cancelProgressDialog closes.
 */
package com.solnenix.independent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.business.payorder.PayByOrange;
import com.solnenix.player.MyApplication;
import com.solnenix.player.listener.Callback;

/** The game's entry activity. */
public class UnityMainAcitivity extends Activity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GaPlay builds its billing client from AppContext and casts it to Activity for the
        // purchase screen, so it must be set here, before any purchase.
        MyApplication.AppContext = this;
        MyApplication.allActivities.add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SplashModel().getCfgInfo();
            }
        }).start();
    }

    public void pay(int flowerNum, Callback.OnPayFinishListener listener) {
        progressDialog = ProgressDialog.show(this, null, null);
        new PayByOrange().pay(this, flowerNum, listener);
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
