// Stand-in for Google Mobile Ads' MobileAds (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ads SDK. There is no ad server here, so initializing does nothing.
 */
public class MobileAds {

    /** Would start the SDK for the given app id; nothing to start here. */
    public static void initialize(Context context, String applicationCode) {
    }
}
