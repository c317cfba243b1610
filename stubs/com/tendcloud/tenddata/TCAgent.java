/* Stand-in for the TalkingData statistics SDK (not served here). */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    /**
     * Only logs; the real call starts statistics collection.
     */
    public static void init(Context context) {
        Log.i("TCAgent", "statistics started for " + context.getPackageName());
    }
}
