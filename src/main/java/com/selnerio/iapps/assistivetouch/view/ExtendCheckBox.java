/*
 * Check box that shows two tinted icons of its own instead of the stock button image. It picks the
 * icon in its setChecked override, so every change of state, including a tap, shows the matching
 * drawable. Each constructor runs init after the base constructor, which builds both drawables and
 * then forces the unchecked state.
 */
package com.selnerio.iapps.assistivetouch.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.selnerio.iapps.assistivetouch.R;

public class ExtendCheckBox extends CheckBox {
    private Drawable unchecked_drawable;
    private Drawable checked_drawable;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtendCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public ExtendCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ExtendCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtendCheckBox(Context context) {
        super(context);
        init(context);
    }

    /**
     * setting drawable and its colors
     *
     * @param context
     */
    private void init(Context context) {
        checked_drawable = context.getDrawable(R.drawable.ic_check_box_white_24dp);
        unchecked_drawable = context.getDrawable(R.drawable.ic_check_box_outline_blank_white_24dp);
        // SRC_ATOP keeps each icon's shape and paints it in the given color, so checked and
        // unchecked get different colors.
        checked_drawable.setColorFilter(getResources().getColor(R.color.check_box_color_checked), PorterDuff.Mode.SRC_ATOP);
        unchecked_drawable.setColorFilter(getResources().getColor(R.color.check_box_color), PorterDuff.Mode.SRC_ATOP);
        setButtonDrawable(checked_drawable);
        // The box always starts unchecked, whatever checked state the layout attributes gave the
        // base constructor.
        setChecked(false);
    }

    /**
     * Switches the button drawable to match the checked state.
     *
     * @param b
     */
    @Override
    public void setChecked(boolean b) {
        if (b) {
            setButtonDrawable(checked_drawable);
        } else {
            setButtonDrawable(unchecked_drawable);
        }
        // The drawable is swapped before the base class records the new state and notifies its
        // listeners.
        super.setChecked(b);
    }
}
