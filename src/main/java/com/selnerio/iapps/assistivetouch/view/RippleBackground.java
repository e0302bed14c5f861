/*
 * Layout that draws concentric circles which grow from its center and fade out in staggered,
 * endless waves. At construction it reads size, color, count, timing and fill style from XML
 * attributes. It then adds that many hidden circle children and builds one AnimatorSet of scale
 * and alpha animators for them. startRippleAnimation shows the circles and starts the set, and
 * detaching from the window cancels it. The circles draw with the paint and stroke width held by
 * the outer view.
 */
package com.selnerio.iapps.assistivetouch.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.selnerio.iapps.assistivetouch.R;

import java.util.ArrayList;

/***
 * Ripple Circle Implementation.
 */

public class RippleBackground extends RelativeLayout {

    /**
     * Three animators per circle, for scale X, scale Y and alpha, all played together by
     * animatorSet.
     */
    private ArrayList<Animator> animators;
    private int color;
    private int style;
    private Paint paint;
    private int rippleCount;
    private int duration;
    private float scale;
    private float radius;
    private float strokeWidth;
    private int delay;
    /**
     * Set by startRippleAnimation and cleared on detach, so the set is never started twice at
     * once.
     */
    private boolean animating = false;
    private ArrayList<RippleCircle> ripples = new ArrayList<>();
    private AnimatorSet animatorSet;
    private LayoutParams layoutParams;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /***
     * initialise default values.
     */
    private void init(Context context, AttributeSet attrs) {

        // Skipped in the layout editor preview, where no circles or animators are created.
        if (!isInEditMode()) {
            if (attrs == null) {
                throw new IllegalArgumentException("Attributes should be provided to this view,");
            }
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
            color = typedArray.getColor(R.styleable.RippleBackground_rb_color,
                    getResources().getColor(R.color.rippelColor));
            this.strokeWidth = typedArray.getDimension(R.styleable.RippleBackground_rb_strokeWidth,
                    getResources().getDimension(R.dimen.rippleStrokeWidth));
            this.radius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius,
                    getResources().getDimension(R.dimen.rippleRadius));
            duration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, 3000);
            rippleCount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
            scale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, 6.0f);
            style = typedArray.getInt(R.styleable.RippleBackground_rb_type, 0);
            typedArray.recycle();
            // Spacing between the starts of successive circles. With the defaults, 3000 / 6 = 500
            // ms, so circle i begins after i * 500 ms and the waves spread evenly over one cycle.
            // The ripple amount must be above zero for this integer division.
            delay = duration / rippleCount;
            paint = new Paint();
            paint.setAntiAlias(true);

            // style 0 fills the circle, anything else draws its outline
            if (style == 0) {
                // A filled circle has no outline, so the width is zeroed and the child size below
                // comes from the radius alone.
                strokeWidth = 0;
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }

            paint.setColor(color);
            //setup create ripples
            layoutParams = new LayoutParams((int) (2 * (radius + strokeWidth)), (int) (2 * (radius + strokeWidth)));
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animators = new ArrayList<>();

            for (int i = 0; i < rippleCount; i++) {
                RippleCircle rippleCircle = new RippleCircle(getContext());
                addView(rippleCircle, layoutParams);
                ripples.add(rippleCircle);
                //scaling ripple from the center
                final ObjectAnimator scaleX = ObjectAnimator.ofFloat(rippleCircle, "ScaleX", 1.0f, scale);
                scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                scaleX.setRepeatMode(ObjectAnimator.RESTART);
                // The delay applies only to the first run. With RESTART, each later cycle follows
                // straight on, so the stagger between circles is kept.
                scaleX.setStartDelay(i * delay);
                scaleX.setDuration(duration);
                animators.add(scaleX);

                final ObjectAnimator scaleY = ObjectAnimator.ofFloat(rippleCircle, "ScaleY", 1.0f, scale);
                scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                scaleY.setRepeatMode(ObjectAnimator.RESTART);
                scaleY.setStartDelay(i * delay);
                scaleY.setDuration(duration);
                animators.add(scaleY);
                // Fades each circle from opaque to invisible over the same span as its growth, so
                // it vanishes as it reaches full scale.
                final ObjectAnimator alpha = ObjectAnimator.ofFloat(rippleCircle, "Alpha", 1.0f, 0f);
                alpha.setRepeatCount(ObjectAnimator.INFINITE);
                alpha.setRepeatMode(ObjectAnimator.RESTART);
                alpha.setStartDelay(i * delay);
                alpha.setDuration(duration);
                animators.add(alpha);
            }

            animatorSet.playTogether(animators);
        }
    }

    /***
     * start Ripple Animation
     */
    public void startRippleAnimation() {
        // Later calls do nothing while running; the flag is cleared when the view is detached.
        if (!isRunning()) {
            for (RippleCircle rippleCircle : ripples) {
                // Circles are built INVISIBLE and shown only when the animation begins.
                rippleCircle.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animating = true;
        }
    }

    /**
     * The animators repeat forever, so they are cancelled when the screen holding the view goes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animating) {
            animatorSet.cancel();
            animating = false;
        }
    }

    /***
     * running status
     *
     * @return true - still running otherwise false
     */
    public boolean isRunning() {
        return animating;
    }

    /**
     * Ripple Circle - Custom view to draw ripples.
     */
    class RippleCircle extends View {

        public RippleCircle(Context context) {
            super(context);
            this.setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = this.getWidth();
            int height = this.getHeight();
            int radius = Math.min(width, height) / 2;
            // Pulling the radius in by the stroke width keeps an outlined circle inside the child.
            // For example, a 132 px child with a 2 px stroke draws radius 64 centered at (66, 66).
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }
}
