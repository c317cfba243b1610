/*
 * Starts TCAgent statistics for the given context.
 */
package com.solnenix.opalyer.root.statistics;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class TCAgentData {
    public static void init(Context context) {
        TCAgent.init(context);
    }
}
