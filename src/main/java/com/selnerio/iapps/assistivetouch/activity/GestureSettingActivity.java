/*
 * Lets the user choose which action runs for each of three gestures: single click, double click
 * and long press. Action ids stored under "one_click", "double_click" and "long_press" are turned
 * into display names through ActionRegistry.getItemMap() when the screen is created. Tapping a
 * gesture row builds an ActionListDialog tagged with that row's view id. Its selection callback
 * takes the chosen entry from ActionRegistry.getPanelItems(), shows its name, saves its id under
 * the matching key and sends a start intent to EasyTouchService. A banner ad appears once loaded,
 * and an interstitial ad is loaded on create, reloaded on resume and shown on back press.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import java.util.HashMap;

import unnamed.ActionListDialog;
import unnamed.ActionRegistry;
import unnamed.ActivityUtils;
import unnamed.ListItem;

public class GestureSettingActivity extends FragmentActivity {

    private EasyTouchApplication app;

    private TextView clickValueText, doubleClickValueText, longPressValueText;

    private HashMap<Integer, String> speedLabels = new HashMap<>();

    private TextView newAppButton;

    private AdView adView;
    /**
     * Replaced by a new instance each time loadInterstitialAd runs; onBackPressed and onResume
     * read whichever instance is current.
     */
    InterstitialAd interstitialAd;

    /**
     * The ad unit id comes from the admob_full string resource, and each call discards the
     * previous InterstitialAd.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_setting_activity_layout);
        // Must run before any onResume or onBackPressed call, since both dereference
        // interstitialAd without a null check.
        loadInterstitialAd();
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner view is made visible only from onAdLoaded, so it shows only once a banner has
        // loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        newAppButton = (TextView) findViewById(R.id.bt_new_app);

        newAppButton.setOnClickListener(clickListener);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_shake);
        newAppButton.startAnimation(startAnimation);
        app = (EasyTouchApplication) getApplicationContext();

        if (MainActivity.upgradeFlag) {
            newAppButton.setVisibility(View.GONE);
        } else {
            newAppButton.setVisibility(View.VISIBLE);
        }

        speedLabels.put(1, getString(R.string.str_anim_speed_smooth));
        speedLabels.put(2, getString(R.string.str_anim_speed_normal));
        speedLabels.put(3, getString(R.string.str_anim_speed_quick));

        ((RelativeLayout) findViewById(R.id.gesture_click_container)).setOnClickListener(clickListener);
        ((RelativeLayout) findViewById(R.id.gesture_double_click_container)).setOnClickListener(clickListener);
        ((RelativeLayout) findViewById(R.id.gesture_long_click_container)).setOnClickListener(clickListener);
        ((RelativeLayout) findViewById(R.id.display_setting_layout_back_container)).setOnClickListener(clickListener);

        clickValueText = (TextView) findViewById(R.id.gesture_click_tv_second);
        doubleClickValueText = (TextView) findViewById(R.id.gesture_double_click_tv_second);
        longPressValueText = (TextView) findViewById(R.id.gesture_long_click_tv_second);

        // Each stored gesture action id is looked up in the registry's item map; an id with no
        // entry there makes getName fail here.
        clickValueText.setText(ActionRegistry.getItemMap().get(app.loadInt("one_click")).getName());
        doubleClickValueText.setText(ActionRegistry.getItemMap().get(app.loadInt("double_click")).getName());
        longPressValueText.setText(ActionRegistry.getItemMap().get(app.loadInt("long_press")).getName());

        ((ImageView) findViewById(R.id.gesture_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.gesture_double_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.gesture_long_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        applyTypefaces();
    }

    public void applyTypefaces() {
        TextView textView;
        textView = (TextView) findViewById(R.id.tvTitle);
        textView.setTypeface(MainActivity.mediumTypeface);

        textView = (TextView) findViewById(R.id.gesture_click_tv_first);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.gesture_click_tv_second);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.gesture_double_click_tv_first);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.gesture_double_click_tv_second);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.gesture_long_click_tv_first);
        textView.setTypeface(MainActivity.regularTypeface);

        textView = (TextView) findViewById(R.id.gesture_long_click_tv_second);
        textView.setTypeface(MainActivity.regularTypeface);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.display_setting_layout_back_container:
                    finish();
                    ActivityUtils.applyExitTransition(GestureSettingActivity.this);
                    break;

                case R.id.bt_new_app:
                    MainActivity.onNewAppClick(GestureSettingActivity.this);
                    break;

                case R.id.gesture_click_container:
                case R.id.gesture_double_click_container:
                case R.id.gesture_long_click_container:
                    // The row's view id travels with the dialog, and the callback below switches
                    // on containerId against the same three ids to choose the label and key.
                    ActionListDialog dialog = new ActionListDialog(GestureSettingActivity.this, v.getId());

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

                    dialog.setListener(new ActionListDialog.OnActionPairSelectedListener() {
						@Override
						public void onActionSelected(int containerId, int pos) {
							// pos indexes the panel item list, but the value saved is
							// item.getId(). That id is what onCreate later looks up in getItemMap,
							// so a position and an id are not interchangeable. For example,
							// choosing position 0 saves the id of the first panel item.
							ListItem item = ActionRegistry.getPanelItems().get(pos);
							switch (containerId){
							case R.id.gesture_click_container:
								clickValueText.setText(item.getName());
								app.saveInt("one_click", item.getId());
								break;
							case R.id.gesture_double_click_container:
								doubleClickValueText.setText(item.getName());
								app.saveInt("double_click", item.getId());
								break;
							case R.id.gesture_long_click_container:
								longPressValueText.setText(item.getName());
								app.saveInt("long_press", item.getId());
								break;
							}
							
							startServiceIfEnabled();
						}
					});
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When an ad is ready, the exit transition and the next ad load wait until the ad is
        // closed; otherwise the transition runs at once.
        if (interstitialAd.isLoaded()) {
            //The ad is loaded
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    ActivityUtils.applyExitTransition(GestureSettingActivity.this);
                }
            });
            interstitialAd.show();

        } else {
            //The ad is not available
            ActivityUtils.applyExitTransition(GestureSettingActivity.this);
        }
    }

    public void startServiceIfEnabled() {
        if (MainActivity.canDrawOverlays(this)) {
            Intent startIntent = new Intent(this, EasyTouchService.class);
            startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            this.startService(startIntent);
        }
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

        // Starts a new load whenever the current ad is not loaded, for example after one has been
        // shown and closed.
        if (!interstitialAd.isLoaded()) {
            loadInterstitialAd();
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
