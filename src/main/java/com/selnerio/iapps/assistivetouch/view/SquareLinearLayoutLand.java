/*
 * Linear layout whose width is set, after normal measuring, to 1.05 times its measured height cut
 * to an int, so a 200 px height gives a 210 px width; its children keep their first measurement.
 */
package com.selnerio.iapps.assistivetouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Width of the view should be 1.05 times the height
 */

public class SquareLinearLayoutLand extends LinearLayout {
    public SquareLinearLayoutLand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayoutLand(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension((int)(getMeasuredHeight() * 1.05),getMeasuredHeight());
    }
}
