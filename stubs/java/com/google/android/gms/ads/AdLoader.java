/*
 * Stand-in for the ad service's loading: no ad service is reachable from here, so every load
 * reports a network failure to the listener that is set when the answer arrives (on the main
 * thread, after the caller's current work, as a network answer would).
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

abstract class AdLoader {

    AdListener adListener;

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    void requestAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
