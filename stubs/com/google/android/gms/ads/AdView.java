// Stand-in for Google Mobile Ads' AdView (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner ad view used in layouts. No ad ever loads here, so the view stays GONE and the listener
 * is never called.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        // Hidden from the start, unlike the real AdView.
        setVisibility(GONE);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Would fetch a banner; there is no ad server, so nothing loads. */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
