/*
 * Lets the user toggle a fast-charge preference, stored as a boolean under chargeKey with a
 * default of true. The saved value is loaded before the views are bound, so the checkbox and its
 * two labels start in the stored state. Tapping either the row or the checkbox frame flips the
 * box, saves the new value and enables or greys out the labels to match. Whenever the screen
 * finishes with the box unchecked, ConfirmChargeActivity.dontRemindKey is reset to false.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;

import unnamed.PreferenceHelper;

public class SettingChargeActivity extends Activity {
    private static final String TAG = SettingActivity.class.getName();
    private PreferenceHelper prefs;
    private boolean savedChecked;
    private CheckBox chargeCheckBox;
    private TextView firstText, secondText;

    /**
     * Public and static so that other classes can read the same preference key.
     */
    public static String chargeKey = "fast_charge";
    private boolean enabled = true;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceHelper.getInstance(this);

        setContentView(R.layout.setting_charge_activity);

        // This must come before bindViews, because bindViews reads savedChecked to set up the
        // checkbox and labels.
        loadChargeState();
        bindViews();
    }

    private void loadChargeState() {
        // An unset preference counts as enabled.
        savedChecked = prefs.getBoolean(chargeKey, true);
    }

    public void bindViews() {
        ImageButton button = findViewById(R.id.setting_bt_up);
        button.setOnClickListener(clickListener);

        RelativeLayout container = findViewById(R.id.setting_charge_container);
        container.setOnClickListener(clickListener);

        FrameLayout checkBoxFrame = findViewById(R.id.setting_charge_checkbox_container);
        checkBoxFrame.setOnClickListener(clickListener);

        firstText = findViewById(R.id.setting_charge_tv_first);

        secondText = findViewById(R.id.setting_charge_tv_second);

        chargeCheckBox = findViewById(R.id.setting_charge_checkbox);

        // setChecked does not save anything; preferences are written only from the click listener.
        chargeCheckBox.setChecked(savedChecked);

        setTextsEnabled(savedChecked);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the parameter is used here; the labels are greyed out when the charge option is off.
     */
    public void setTextsEnabled(boolean enabled) {
        firstText.setEnabled(enabled);
        secondText.setEnabled(enabled);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override public void onClick(View view) {
            switch (view.getId()) {
                // Both the whole row and the checkbox frame toggle the option, so either is a
                // valid tap target.
                case R.id.setting_charge_container:
                case R.id.setting_charge_checkbox_container:
                    // The box is flipped first, then its new state is saved and mirrored on the
                    // labels, so all three stay in step.
                    chargeCheckBox.setChecked(!chargeCheckBox.isChecked());
                    prefs.putBoolean(chargeKey, chargeCheckBox.isChecked());
                    setTextsEnabled(chargeCheckBox.isChecked());
                    break;
                case R.id.setting_bt_up:
                    finish();
                    unnamed.ActivityUtils.applyExitTransition(SettingChargeActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * super.onBackPressed() calls finish(), so the dontRemindKey reset below also runs on back.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        unnamed.ActivityUtils.applyExitTransition(this);
    }

    @Override
    public void finish() {
        Log.d("TEST", "finish");
        // The null check covers a finish() that happens before bindViews has run.
        if (chargeCheckBox != null) {
            // Unchecking fast charge also resets the confirm screen's don't-remind choice to
            // false.
            if (!chargeCheckBox.isChecked()) {
                prefs.putBoolean(ConfirmChargeActivity.dontRemindKey, false);
            }
        }
        super.finish();
    }
}
