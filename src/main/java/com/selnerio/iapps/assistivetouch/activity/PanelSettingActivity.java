/*
 * Hosts a ViewPager whose pages come from a PanelPagerAdapter built on the support fragment
 * manager, starting at the first page. A back row and the back key both finish the screen with
 * ActivityUtils' exit transition. The title gets MainActivity's medium typeface, and a banner ad
 * is paused, resumed and destroyed with the activity.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnerio.iapps.assistivetouch.R;

import unnamed.ActivityUtils;
import unnamed.PanelPagerAdapter;

public class PanelSettingActivity extends FragmentActivity {

    private ViewPager viewPager;

    private PanelPagerAdapter pagerAdapter;

    private TextView newAppButton;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.panel_setting_activity_layout);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        newAppButton = (TextView) findViewById(R.id.bt_new_app);
        newAppButton.setOnClickListener(clickListener);
        if (MainActivity.upgradeFlag) {
            newAppButton.setVisibility(View.GONE);
        } else {
            newAppButton.setVisibility(View.VISIBLE);
        }
		newAppButton.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.setting_layout_viewpager);
        // The adapter uses getSupportFragmentManager(), which is why this activity extends
        // FragmentActivity.
        pagerAdapter = new PanelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);

        ((RelativeLayout) findViewById(R.id.panel_setting_layout_back_container)).setOnClickListener(clickListener);

        applyTypefaces();
    }

    public void applyTypefaces() {
        TextView textView;
        textView = (TextView) findViewById(R.id.tvTitle);
        textView.setTypeface(MainActivity.mediumTypeface);

    }
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unlike the other setting screens, the promotion button here calls
            // MainActivity.openNewAppStore rather than onNewAppClick.
            int id = v.getId();
            if (id == R.id.bt_new_app) {
                MainActivity.openNewAppStore(PanelSettingActivity.this);
            }else if (id == R.id.panel_setting_layout_back_container) {
                finish();
                ActivityUtils.applyExitTransition(PanelSettingActivity.this);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity before the exit transition is applied, the
        // same order the back row's click uses.
        super.onBackPressed();
        ActivityUtils.applyExitTransition(PanelSettingActivity.this);
    }

    @Override
    public void onPause() {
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
