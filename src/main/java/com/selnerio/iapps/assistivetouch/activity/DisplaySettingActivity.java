/*
 * Shows and edits three appearance settings for the floating control: animation speed, size and
 * transparency. Stored values are read from the EasyTouchApplication object when the screen is
 * created and written back to it on each change. Tapping a speed row calls setAnimSpeed with a
 * 0-based index, while each seek bar saves only when its drag ends. After every saved change,
 * startServiceIfEnabled sends a start intent to EasyTouchService if overlay drawing is allowed.
 * The banner ad is paused, resumed and destroyed along with the activity.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import java.util.HashMap;

import unnamed.ActivityUtils;

public class DisplaySettingActivity extends FragmentActivity {

    private EasyTouchApplication app;

    private RadioButton anim5xRadio, anim10xRadio, anim20xRadio;

    private SeekBar sizeSeekBar, alphaSeekBar;

    /**
     * Keys are the 1-based stored speed values 1 to 3, so setAnimSpeed looks labels up with speed
     * + 1.
     */
    private HashMap<Integer, String> speedLabels = new HashMap<>();

    private TextView animSecondText;

    private TextView newAppButton;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_setting_layout);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        newAppButton = (TextView) findViewById(R.id.bt_new_app);

        newAppButton.setOnClickListener(clickListener);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_shake);
        newAppButton.startAnimation(startAnimation);
        app = (EasyTouchApplication) getApplicationContext();

        // The promotion button is hidden when MainActivity.upgradeFlag is set.
        if (MainActivity.upgradeFlag) {
            newAppButton.setVisibility(View.GONE);
        } else {
            newAppButton.setVisibility(View.VISIBLE);
        }

        speedLabels.put(1, getString(R.string.str_anim_speed_smooth));
        speedLabels.put(2, getString(R.string.str_anim_speed_normal));
        speedLabels.put(3, getString(R.string.str_anim_speed_quick));

        ((RelativeLayout) findViewById(R.id.display_setting_layout_back_container)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.display_setting_anim_5x_container)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.display_setting_anim_10x_container)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.display_setting_anim_20x_container)).setOnClickListener(clickListener);

        animSecondText = (TextView) findViewById(R.id.display_setting_layout_tv_anim_second);

        sizeSeekBar = (SeekBar) findViewById(R.id.display_setting_seekbar_size);
        alphaSeekBar = (SeekBar) findViewById(R.id.display_setting_seekbar_alpha);

        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);

        anim5xRadio = (RadioButton) findViewById(R.id.display_setting_anim_5x);
        anim10xRadio = (RadioButton) findViewById(R.id.display_setting_anim_10x);
        anim20xRadio = (RadioButton) findViewById(R.id.display_setting_anim_20x);

        // These reads must come after animSecondText and the radio buttons are assigned, because
        // setAnimSpeed below writes to them.
        int animSpeed = app.getAnimation();
        int size = app.getSize();
        int alpha = app.getAlpha();

        // -1 means no value has been stored yet; fall back to defaults
        if (animSpeed == -1) {
            setAnimSpeed(1);
        } else {
            setAnimSpeed(animSpeed - 1);
        }

        if (size == -1) {
            // setProgress does not save anything here, because the listener's onProgressChanged is
            // empty and only onStopTrackingTouch writes to app.
            sizeSeekBar.setProgress(50);
        } else {
            sizeSeekBar.setProgress(size);
        }

        if (alpha == -1) {
            alphaSeekBar.setProgress(35);
        } else {
            alphaSeekBar.setProgress(alpha);
        }

        applyTypefaces();
    }

    public void applyTypefaces() {
        TextView textView;
        textView = (TextView) findViewById(R.id.tvTitle);
        textView.setTypeface(MainActivity.mediumTypeface);

        textView = (TextView) findViewById(R.id.display_setting_layout_tv_anim_first);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.display_setting_layout_tv_anim_second);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.display_setting_layout_rb_anim_1);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.display_setting_layout_rb_anim_2);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.display_setting_layout_rb_anim_3);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.display_setting_layout_tv_size);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.display_setting_layout_tv_alpha);
        textView.setTypeface(MainActivity.regularTypeface);

    }
    /**
     * Without overlay permission nothing is sent, so changes are stored but no start intent goes
     * to the service.
     */
    public void startServiceIfEnabled() {
        if (MainActivity.canDrawOverlays(this)) {
            Intent startIntent = new Intent(this, EasyTouchService.class);
            startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            this.startService(startIntent);
        }
    }
    /**
     * One listener serves the back row, the promotion button and the three speed rows, and
     * switches on the clicked view's id. The rows pass 0, 1 and 2, which setAnimSpeed stores as 1,
     * 2 and 3.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.display_setting_layout_back_container:
                    finish();
                    ActivityUtils.applyExitTransition(DisplaySettingActivity.this);
                    break;
                case R.id.bt_new_app:
                    MainActivity.onNewAppClick(DisplaySettingActivity.this);
                    break;

                case R.id.display_setting_anim_5x_container:
                    setAnimSpeed(0);
                    break;

                case R.id.display_setting_anim_10x_container:
                    setAnimSpeed(1);
                    break;

                case R.id.display_setting_anim_20x_container:
                    setAnimSpeed(2);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.applyExitTransition(DisplaySettingActivity.this);
    }

    /**
     * Size and alpha are saved only on onStopTrackingTouch, so one drag causes one write and one
     * start intent rather than one per progress step.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.display_setting_seekbar_size:
                    app.setSize(seekBar.getProgress());
                    break;

                case R.id.display_setting_seekbar_alpha:
                    app.setAlpha(seekBar.getProgress());
                    break;
            }

            // This runs after any tracked seek bar is released, even if its id matched neither
            // case.
            startServiceIfEnabled();
        }
    };

    // speed is 0-based here, stored and labelled 1-based
    private void setAnimSpeed(int speed) {
        app.setAnimation(speed + 1);

        animSecondText.setText(speedLabels.get(speed + 1));

        if (speed == 0) {
            anim5xRadio.setChecked(true);
            anim10xRadio.setChecked(false);
            anim20xRadio.setChecked(false);
        } else if (speed == 1) {
            anim5xRadio.setChecked(false);
            anim10xRadio.setChecked(true);
            anim20xRadio.setChecked(false);
        } else if (speed == 2) {
            anim5xRadio.setChecked(false);
            anim10xRadio.setChecked(false);
            anim20xRadio.setChecked(true);
        }
        startServiceIfEnabled();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy, but resumed
        // after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
