/* Stand-in for AdMob (not served here): ads load only once it is initialized. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static boolean initialized;

    /**
     * Only sets a flag; the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
        initialized = true;
    }
}
