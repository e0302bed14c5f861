/*
 * Shows the result of a boost. With "no_boost" it shows "Already Boosted!" and reveals the done
 * views at once. Otherwise it shows the freed size, taken from the "size" extra or computed by
 * ProcessCleaner.cleanMemory, and plays the rocket animation, whose end reveals the done views. A
 * charge-boost banner appears when fast charge is off and "don't remind" is set; tapping it turns
 * the setting on and fades the banner out. Back is ignored, so the done text or icon is the only
 * way to close the screen.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;

import unnamed.PreferenceHelper;
import unnamed.ProcessCleaner;

public class PhoneBoostDoneActivity extends Activity implements View.OnClickListener {
    private LinearLayout chargeSettingContainer;
    private ImageView doneIcon, rocketImage;
    private TextView cleanDoneText, noticeText, resultText;
    private AnimationDrawable rocketAnim;
    private Animation doneIconAnim, hideSettingAnim;
    private FrameLayout doneIconContainer;
    private boolean  closeOnTap, chargeBoostEnabled, alreadyBoosted;
    private PreferenceHelper prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_boost_done);
        chargeSettingContainer = (LinearLayout) findViewById(R.id.charge_boost_setting_container);
        chargeSettingContainer.setOnClickListener(this);
        prefs = PreferenceHelper.getInstance(PhoneBoostDoneActivity.this);
        // Fast charge counts as on when the preference has never been written.
        boolean fastChargeOn = prefs.getBoolean(SettingChargeActivity.chargeKey, true);
        boolean dontRemind = prefs.getBoolean(ConfirmChargeActivity.dontRemindKey, false);
        chargeBoostEnabled = PreferenceHelper.getInstance(PhoneBoostDoneActivity.this).getBoolean(MainActivity.isPremiumKey, false);
        alreadyBoosted = getIntent().getBooleanExtra("no_boost", false);
        if (!MainActivity.upgradeFlag && !chargeBoostEnabled) {

        }

        // The banner stays hidden unless fast charge is off and the user chose not to be reminded.
        if (!(fastChargeOn) && dontRemind) {
            chargeSettingContainer.setVisibility(View.VISIBLE);
        }
        String size = getIntent().getStringExtra("size");
        Animation delayAnim = AnimationUtils.loadAnimation(this, R.anim.delay_anim);
        rocketImage = (ImageView) findViewById(R.id.clean_up_rocket);
        rocketImage.setBackgroundResource(R.drawable.anim_boost_done);
        doneIconContainer = (FrameLayout) findViewById(R.id.clean_up_done_icon_container);
        cleanDoneText = (TextView) findViewById(R.id.clean_up_tv_done);
        cleanDoneText.setOnClickListener(this);
        doneIconContainer.setOnClickListener(this);
        noticeText = (TextView) findViewById(R.id.clean_up_done_tv_notice);
        resultText = (TextView) findViewById(R.id.clean_up_done_tv_result);
        doneIcon = (ImageView) findViewById(R.id.clean_done_iv_done);
        doneIconAnim = AnimationUtils.loadAnimation(PhoneBoostDoneActivity.this, R.anim.ic_done_anim);
        hideSettingAnim = AnimationUtils.loadAnimation(PhoneBoostDoneActivity.this, R.anim.ic_gone_anim);
        boolean extraBoosted = getIntent().getBooleanExtra("extra_clean", false);

        if (alreadyBoosted) {
            resultText.setText("Already Boosted!");
            showDoneViews();

        } else {
            // No "size" extra was passed, so the cleanup runs here and its result is shown
            // instead.
            if (size == null) {
                size = ProcessCleaner.cleanMemory(PhoneBoostDoneActivity.this, false) + "";


            }
            resultText.setText("Freed " + size + " MB RAM");

            // The rocket's frame animation and the delay animation run together; the delay's end,
            // handled by the listener below, reveals the result views.
            rocketImage.startAnimation(delayAnim);
            rocketAnim = (AnimationDrawable) rocketImage.getBackground();
            rocketAnim.start();
            delayAnim.start();

        }

        // Attached after startAnimation but still inside onCreate, before any frame is drawn, so
        // the end callback fires. On the already-boosted path the delay animation never starts,
        // and this listener never runs.
        delayAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDoneViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The banner is set to GONE only after the fade ends, so the fade-out stays visible.
        hideSettingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chargeSettingContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        doneIconAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boolean purchased = MainActivity.upgradeFlag;
                if (!purchased && !chargeBoostEnabled && !alreadyBoosted) {

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Back is swallowed so this screen can only close through the done text or icon.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_boost_setting_container:
                chargeSettingContainer.startAnimation(hideSettingAnim);
                // Saving the charge setting as on keeps the banner hidden on later visits, since
                // fastChargeOn is then true.
                PreferenceHelper.getInstance(PhoneBoostDoneActivity.this).putBoolean(SettingChargeActivity.chargeKey, true);
                break;
            case R.id.clean_up_tv_done:
            case R.id.clean_up_done_icon_container:
                if (closeOnTap) {
                    finish();
                    return;
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * One Animation instance is shared by all four views, so they animate in step.
     */
    public void showDoneViews() {
        doneIcon.setVisibility(View.VISIBLE);
        doneIcon.startAnimation(doneIconAnim);
        resultText.setVisibility(View.VISIBLE);
        resultText.startAnimation(doneIconAnim);
        noticeText.setVisibility(View.VISIBLE);
        noticeText.startAnimation(doneIconAnim);
        cleanDoneText.setVisibility(View.VISIBLE);
        cleanDoneText.startAnimation(doneIconAnim);
    }
}
