package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selnerio.iapps.assistivetouch.R;

import unnamed.PreferenceHelper;

/**
 * Asks once on power connected whether to optimize while charging; either answer sets the charge
 * option and the don't-remind flag, so the question is not asked again until the option is
 * turned off in SettingChargeActivity.
 */
public class ConfirmChargeActivity extends Activity {

    /** PreferenceHelper key: true once the question has been answered. */
    public static String dontRemindKey = "dont_remind_charge";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_charge);

        findViewById(R.id.confirm_charge_bt_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        findViewById(R.id.confirm_charge_bt_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    /**
     * Both buttons end here. The charge option takes the answer, and the don't-remind flag is set
     * whichever way it went.
     */
    private void answer(boolean on) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        prefs.putBoolean(SettingChargeActivity.chargeKey, on);
        // Written on either answer, so declining still keeps the question from coming back.
        prefs.putBoolean(dontRemindKey, true);
        // Back closes the screen without passing through here, so nothing is stored and the
        // question can come again.
        finish();
    }
}
