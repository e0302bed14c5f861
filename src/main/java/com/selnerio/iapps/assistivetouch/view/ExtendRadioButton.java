/*
 * Radio button that shows its own checked and unchecked icons, both tinted the same blue. It picks
 * between them in an overridden setChecked, so the icon follows every state change. Each
 * constructor runs init, which loads the two icons and leaves the button unchecked.
 */
package com.selnerio.iapps.assistivetouch.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.selnerio.iapps.assistivetouch.R;

public class ExtendRadioButton extends RadioButton{
    private Drawable unchecked_drawable;
    private Drawable checked_drawable;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtendRadioButton(Context context,AttributeSet attrs,int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    public ExtendRadioButton(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public ExtendRadioButton(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public ExtendRadioButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        checked_drawable = context.getDrawable(R.drawable.ic_radio_button_checked_white_24dp);
        unchecked_drawable = context.getDrawable(R.drawable.ic_radio_button_unchecked_white_24dp);
        checked_drawable.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.SRC_ATOP);
        // Both states share one tint, so only the icon shape tells them apart.
        unchecked_drawable.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.SRC_ATOP);
        setButtonDrawable(checked_drawable);
        // Overrides any checked state that layout attributes set in the base constructor.
        setChecked(false);
    }

    /**
     * Switches the button drawable to match the checked state.
     * @param b
     */
    @Override
    public void setChecked(boolean b) {
        if (b){
            setButtonDrawable(checked_drawable);
        }else{
            setButtonDrawable(unchecked_drawable);
        }
        // A RadioGroup clears the other buttons through setChecked, so they switch icon as well.
        super.setChecked(b);
    }
}
