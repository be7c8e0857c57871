/*
 * Stand-in for the ad service's full-screen ad: its loads fail, as no ad service is reachable here,
 * so it is never loaded and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends AdLoader {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        requestAd(request);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
