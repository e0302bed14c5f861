// Stand-in for Google Mobile Ads' InterstitialAd (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad. No ad ever loads here: isLoaded() stays false, show() has nothing to show and
 * the listener is never called.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Would fetch an ad; there is no ad server, so nothing loads. */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false, unlike the real one after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad if one is loaded; none ever is. */
    public void show() {
    }
}
