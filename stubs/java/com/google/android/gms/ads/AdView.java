/*
 * Stand-in for the ad service's banner view: an empty view whose loads fail, as no ad service is
 * reachable here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private final AdLoader loader = new AdLoader() { };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        loader.setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        loader.requestAd(request);
    }
}
