/* Stand-in for AdMob (not served here): a loaded ad is "shown" as a log line, then closed. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Decides at once, and only if MobileAds.initialize ran, unlike the real asynchronous load.
     */
    public void loadAd(AdRequest request) {
        loaded = MobileAds.initialized;
        if (loaded) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "showing interstitial " + adUnitId);
            adListener.onAdClosed();
        }
    }
}
