/*
 * Image view that always ends up square: it measures normally, then sets its width to the measured
 * height, ignoring the width limits, so a 120 px height gives 120 by 120.
 */
package com.selnerio.iapps.assistivetouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Making width equal to the measured height of the view
 */

public class SquareImageView extends ImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }
}
