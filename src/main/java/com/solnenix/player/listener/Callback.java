/*
 * Reports a purchase outcome through onSuccess or onFailed, each with an IParameter.
 */
package com.solnenix.player.listener;

public interface Callback {
    interface OnPayFinishListener {
        void onSuccess(IParameter iParameter);

        void onFailed(IParameter iParameter);
    }
}
