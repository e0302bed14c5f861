/*
 * Image view that measures normally and then sets its height to its measured width, ignoring the
 * height limits, so a 90 px width yields a 90 by 90 square.
 */
package com.selnerio.iapps.assistivetouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewWidth extends ImageView {
    public SquareImageViewWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewWidth(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
