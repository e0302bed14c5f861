// Stand-in for Google Mobile Ads' AdListener (no ad server here).
package com.google.android.gms.ads;

/**
 * Callbacks for ad events; callers override the ones they need. With no ad server nothing calls them.
 */
public abstract class AdListener {

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when a full-screen ad has been closed. */
    public void onAdClosed() {
    }
}
