/*
 * Spinner that draws two opposite arcs which rotate while their length grows and shrinks. Each arc
 * has a shadow-colored copy behind it, shifted by an offset. Construction reads color, stroke
 * width and offset, builds the stroke paint and calls start, which pops the view in with a 300 ms
 * scale animation and sets running. The ovals are built in onSizeChanged, which the framework
 * calls before the first draw. Each onDraw then draws, advances the angles and sweep, and calls
 * invalidate to request the next frame.
 */
package com.selnerio.iapps.assistivetouch.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.selnerio.iapps.assistivetouch.R;

/***
 * Rotate Loading View - as name suggests :D.
 */

public class RotateLoading extends View {

    // control growing and shrinking
    private boolean growing = true;
    /**
     * Set by start, which init calls, so the view animates as soon as it is built. onDraw draws
     * nothing while it is false.
     */
    private boolean running = false;

    /**
     * The two arcs start 180 degrees apart and move by the same step, so they stay opposite.
     */
    private int startAngle = 10;
    private int endAngle = 190;

    private int color;
    private int strokeWidth;

    private float sweepAngle;

    private Paint paint;

    private RectF outerOval;
    private RectF innerOval;

    private int offset;

    public RotateLoading(Context context) {
        super(context);
        init(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        color = 0xffdfe4ea;
        strokeWidth = dipToPixels(context, 6);
        offset = dipToPixels(getContext(), 0);

        if (attrs != null) {

            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.RotateLoading);

            color = ta.getColor(R.styleable.RotateLoading_loading_color, Color.WHITE);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.RotateLoading_loading_width, dipToPixels(context, 6));
            // Read as a plain integer, so the shadow offset is in pixels, not dp.
            offset = ta.getInt(R.styleable.RotateLoading_shadow_position, 0);

            ta.recycle();
        }

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        start();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change restarts the sweep at its minimum.
        this.sweepAngle = 10;

        // Inset by twice the stroke width on each side so the round-capped stroke fits. The shadow
        // oval is the same box moved right and down by offset.
        outerOval = new RectF(strokeWidth * 2, strokeWidth * 2, w - strokeWidth * 2, h - strokeWidth * 2);
        innerOval = new RectF(strokeWidth * 2 + offset, strokeWidth * 2 + offset, w - strokeWidth * 2 + offset, h - strokeWidth * 2 + offset);
    }

    /***
     * Draws the shadow and colored arcs, then advances angles and sweep.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            paint.setColor(Color.parseColor("#1a000000"));
            canvas.drawArc(innerOval, startAngle, sweepAngle, false, paint);
            canvas.drawArc(innerOval, endAngle, sweepAngle, false, paint);
            paint.setColor(color);
            canvas.drawArc(outerOval, startAngle, sweepAngle, false, paint);
            canvas.drawArc(outerOval, endAngle, sweepAngle, false, paint);

            startAngle += 10;
            endAngle += 10;

            // Keeps the angles within 10..360: after 360 comes 370, which wraps to 10.
            if (startAngle > 360) {
                startAngle = startAngle - 360;
            }
            if (endAngle > 360) {
                endAngle = endAngle - 360;
            }

            // Growing adds 2.5 degrees per frame and shrinking removes 5. From 10 it takes 60
            // frames to reach 160 and 30 to fall back. Both steps are exact in float, so the
            // equality tests below hit the ends.
            if (growing) {
                if (sweepAngle < 160) {
                    sweepAngle += 2.5;
                    invalidate();
                }
            } else {
                if (sweepAngle > 10) {
                    sweepAngle -= 5;
                    invalidate();
                }
            }

            // Flips direction at either limit and redraws, so the loop never stops while running.
            if (sweepAngle == 160 || sweepAngle == 10) {
                growing = !growing;
                invalidate();
            }
        }
    }

    /***
     * start Arc Animation
     */
    public void start() {
        startScaleAnimation();
        running = true;
        invalidate();
    }

    /***
     * zoom in and out animation
     */
    private void startScaleAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        scaleX.setDuration(300);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setDuration(300);
        scaleY.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    public int dipToPixels(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
}
