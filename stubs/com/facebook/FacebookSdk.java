/* Stand-in for the Facebook SDK (not served here). */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    /**
     * Only logs; the real call initializes the SDK.
     */
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
