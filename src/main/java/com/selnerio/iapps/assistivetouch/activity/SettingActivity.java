/*
 * Acts as the settings hub screen. All its rows share one click listener that dispatches on the
 * clicked view's id. Sub-setting screens open with an enter transition, and leaving this screen
 * plays an exit transition. The new-app button is hidden when MainActivity.upgradeFlag is set. The
 * four setting icons are tinted with the icon_blue colour using MULTIPLY.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnerio.iapps.assistivetouch.R;

import unnamed.DeactivateDialog;

public class SettingActivity extends Activity {
    private Button newAppButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        // The button is stored in a field because its visibility depends on the upgrade flag
        // checked just below.
        newAppButton = findViewById(R.id.bt_new_app);
        newAppButton.setOnClickListener(clickListener);

        // The flag is read once in onCreate, so a later change shows up only when the screen is
        // created again.
        if (MainActivity.upgradeFlag) {
            newAppButton.setVisibility(View.GONE);
        } else {
            newAppButton.setVisibility(View.VISIBLE);
        }

        ((RelativeLayout) findViewById(R.id.bt_panel_setting_container)).setOnClickListener(
                clickListener);
        ((RelativeLayout) findViewById(R.id.bt_display_setting_container)).setOnClickListener(
                clickListener);
        ((RelativeLayout) findViewById(R.id.setting_layout_back_container)).setOnClickListener(
                clickListener);
        ((RelativeLayout) findViewById(R.id.bt_gesture_setting_container)).setOnClickListener(
                clickListener);
        ((RelativeLayout) findViewById(R.id.bt_uninstall_container)).setOnClickListener(
                clickListener);

        ((ImageView) findViewById(R.id.bt_panel_setting_icon)).setColorFilter(
                getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.bt_display_setting_icon)).setColorFilter(
                getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.bt_gesture_setting_icon)).setColorFilter(
                getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.bt_uninstall_icon)).setColorFilter(
                getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * This listener is registered on all five row containers and on the new-app button; any other
     * id falls through the switch and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override public void onClick(View view) {
            switch (view.getId()) {
                case R.id.setting_layout_back_container:
                    SettingActivity.this.finish();
                    // The exit transition is applied right after finish(), so it animates the
                    // departure of this screen.
                    unnamed.ActivityUtils.applyExitTransition(SettingActivity.this);
                    break;

                case R.id.bt_new_app:
                    // Opening the store is delegated to MainActivity.openNewAppStore, with this
                    // activity as context.
                    MainActivity.openNewAppStore(SettingActivity.this);
                    break;

                case R.id.bt_panel_setting_container:
                    // Each settings row starts its own activity and then applies the enter
                    // transition.
                    SettingActivity.this.startActivity(
                            new Intent(SettingActivity.this, PanelSettingActivity.class));
                    unnamed.ActivityUtils.applyEnterTransition(SettingActivity.this);
                    break;

                case R.id.bt_display_setting_container:
                    SettingActivity.this.startActivity(
                            new Intent(SettingActivity.this, DisplaySettingActivity.class));
                    unnamed.ActivityUtils.applyEnterTransition(SettingActivity.this);
                    break;

                case R.id.bt_gesture_setting_container:
                    SettingActivity.this.startActivity(
                            new Intent(SettingActivity.this, GestureSettingActivity.class));
                    unnamed.ActivityUtils.applyEnterTransition(SettingActivity.this);
                    break;

                case R.id.bt_uninstall_container:
                    // The uninstall row only constructs a DeactivateDialog with a Holo dialog
                    // theme; this screen keeps no reference to it.
                    new DeactivateDialog(SettingActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    break;
            }
        }
    };

    @Override public void onBackPressed() {
        super.onBackPressed();
        try {
            // A NullPointerException from the exit transition is caught and ignored, so going back
            // still completes.
            unnamed.ActivityUtils.applyExitTransition(this);
        } catch (NullPointerException e) {
            return;
        }
    }
}
