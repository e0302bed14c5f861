package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchDeviceAdminReceiver;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import billing.BillingStandIn;
import unnamed.AutoStartDialog;
import unnamed.PreferenceHelper;
import unnamed.ThemeDialog;
import unnamed.ThemeSelectListener;
import unnamed.ToastHelper;
import unnamed.UninstallDialog;
import unnamed.UpgradeDialog;

/**
 * Main screen: one control each for the floating button, settings, icon, panel colour, boost,
 * charge option, upgrade, uninstall, autostart prompt and the new-app link.
 */
public class MainActivity extends Activity {

    /** True only while a purchase is held, as the billing stand-in answers from the app's start. */
    public static boolean upgradeFlag = false;

    /**
     * Both are set in onCreate from the bundled fonts and read by dialogs such as AutoStartDialog.
     * They stay null until this screen has been created once.
     */
    public static Typeface mediumTypeface, regularTypeface;

    /** PreferenceHelper key: GuildActivity writes 3 once its guide is read. */
    public static String launchTimeKey = "launch_time";
    /** PreferenceHelper key: the last purchase answer. */
    public static String isPremiumKey = "is_premium";

    /** Store id of the promoted new app. */
    private static String newAppPackage = "com.example.newapp";

    /**
     * The only request code here; onActivityResult ignores any other.
     */
    private static final int REQUEST_THEME = 1;

    private Switch floatingSwitch;
    private Button newAppButton, autoStartButton;
    private PreferenceHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        // The panel and gesture screens read these lists, so they are loaded up front.
        ((EasyTouchApplication) getApplicationContext()).loadLists();

        prefs = PreferenceHelper.getInstance(this);

        floatingSwitch = findViewById(R.id.main_switch_floating);
        // Shows whether EasyTouchService is running right now, not a stored setting.
        floatingSwitch.setChecked(isServiceRunning());
        // clickListener is a field initialiser, so it is already set when onCreate runs.
        floatingSwitch.setOnClickListener(clickListener);

        newAppButton = findViewById(R.id.bt_new_app);
        newAppButton.setOnClickListener(clickListener);
        autoStartButton = findViewById(R.id.main_bt_autostart);
        autoStartButton.setOnClickListener(clickListener);

        findViewById(R.id.main_bt_setting).setOnClickListener(clickListener);
        findViewById(R.id.main_bt_icon).setOnClickListener(clickListener);
        findViewById(R.id.main_bt_color).setOnClickListener(clickListener);
        findViewById(R.id.main_bt_boost).setOnClickListener(clickListener);
        findViewById(R.id.main_bt_charge).setOnClickListener(clickListener);
        findViewById(R.id.main_bt_upgrade).setOnClickListener(clickListener);
        findViewById(R.id.main_bt_uninstall).setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on return, since GuildActivity and the upgrade change what is shown.
        newAppButton.setVisibility(upgradeFlag ? View.GONE : View.VISIBLE);
        // The button shows until the guide is read. A stored value below 3, or 0 when nothing was
        // written, shows it; 3 or more hides it.
        autoStartButton.setVisibility(prefs.getInt(launchTimeKey, 0) < 3 ? View.VISIBLE : View.GONE);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_switch_floating:
                    // The switch has already flipped when this runs.
                    if (floatingSwitch.isChecked()) {
                        if (canDrawOverlays(MainActivity.this)) {
                            // The same action restartServiceIfRunning sends.
                            sendServiceAction("com.truiton.foregroundservice.action.startforeground");
                        } else {
                            // Stays off until the permission is granted and the switch tapped again.
                            floatingSwitch.setChecked(false);
                            // Only reached from API 23 on, since canDrawOverlays is always true
                            // before that.
                            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())));
                        }
                    } else {
                        sendServiceAction("com.truiton.foregroundservice.action.stopforeground");
                    }
                    break;

                case R.id.main_bt_setting:
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                    unnamed.ActivityUtils.applyEnterTransition(MainActivity.this);
                    break;

                case R.id.main_bt_icon:
                    // ThemeActivity stores the picked icon itself; the result only triggers the restart.
                    startActivityForResult(new Intent(MainActivity.this, ThemeActivity.class), REQUEST_THEME);
                    unnamed.ActivityUtils.applyEnterTransition(MainActivity.this);
                    break;

                case R.id.main_bt_color:
                    // Given the stored colour index, or 0 when none is stored.
                    ThemeDialog themeDialog = new ThemeDialog(MainActivity.this,
                            android.R.style.Theme_Holo_Dialog_NoActionBar,
                            prefs.getInt(PreferenceHelper.selectedIndex, 0));
                    themeDialog.setListener(new ThemeSelectListener() {
                        @Override
                        public void onThemeSelected(int index) {
                            // Stored where EasyTouchApplication.getBackgroundColor reads it.
                            prefs.putInt(PreferenceHelper.selectedIndex, index);
                            // A running button is restarted to take the new colour. With the
                            // switch off, the index is only stored.
                            restartServiceIfRunning();
                        }
                    });
                    break;

                case R.id.main_bt_boost:
                    startActivity(new Intent(MainActivity.this, PhoneBoostActivity.class));
                    break;

                case R.id.main_bt_charge:
                    startActivity(new Intent(MainActivity.this, SettingChargeActivity.class));
                    unnamed.ActivityUtils.applyEnterTransition(MainActivity.this);
                    break;

                case R.id.main_bt_upgrade:
                    new UpgradeDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar).show();
                    break;

                case R.id.main_bt_uninstall:
                    // Shows itself.
                    new UninstallDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    break;

                case R.id.main_bt_autostart:
                    // Shows itself.
                    new AutoStartDialog(MainActivity.this);
                    break;

                case R.id.bt_new_app:
                    onNewAppClick(MainActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or backed-out ThemeActivity causes no restart.
        if (requestCode == REQUEST_THEME && resultCode == RESULT_OK) {
            restartServiceIfRunning();
        }
    }

    private void sendServiceAction(String action) {
        Intent intent = new Intent(this, EasyTouchService.class);
        intent.setAction(action);
        // Both the on and the off paths go through startService; only the action string differs.
        startService(intent);
    }

    /**
     * EasyTouchService re-reads the settings on every start, so a new start applies a new icon or
     * colour to the running button.
     */
    private void restartServiceIfRunning() {
        // Goes by the switch, not isServiceRunning, so the switch is taken to match the service.
        if (floatingSwitch.isChecked()) {
            sendServiceAction("com.truiton.foregroundservice.action.startforeground");
        }
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // No limit is put on the list, and a service matches by class name alone.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (EasyTouchService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Overlay permission; always held before API 23. */
    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so older devices return before calling
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /** Click on a new-app button: opens the promoted app's store page. */
    public static void onNewAppClick(Activity activity) {
        openNewAppStore(activity);
    }

    /** Store page of the promoted app: market:// first, the web page when no app answers. */
    public static void openNewAppStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + newAppPackage)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + newAppPackage)));
        }
    }

    /** Gives up this app's device admin rights (needed before it can be uninstalled). */
    public static void removeDeviceAdmin(Context context) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The component must be the same one DeviceAdminActivity asked the system to add.
        devicePolicyManager.removeActiveAdmin(new ComponentName(context, EasyTouchDeviceAdminReceiver.class));
    }

    /** Removes the device admin first, then opens the system's uninstall screen for this app. */
    public void uninstallApp() {
        // Order matters: Android will not uninstall an app while it is an active device admin, so
        // the admin is dropped before the delete screen opens.
        removeDeviceAdmin(this);
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName())));
    }

    /**
     * Autostart settings of the brands GuildActivity explains; the app's details screen for other
     * brands or when that screen cannot be started.
     */
    public void openAutoStartSettings() {
        ComponentName component = null;
        // Brands match case-insensitively, so "xiaomi" and "XIAOMI" both take this branch.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            component = new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
            component = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            component = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            component = new ComponentName("com.samsung.android.sm",
                    "com.samsung.android.sm.ui.battery.BatteryActivity");
        }
        // Built up front so the other-brand path and the failure path share it.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        if (component == null) {
            startActivity(details);
            return;
        }
        // These are other apps' screens. On some devices they are missing or not exported, and
        // startActivity then throws.
        try {
            startActivity(new Intent().setComponent(component));
        } catch (Exception e) {
            // Missing or not exported on this device.
            startActivity(details);
        }
    }

    /**
     * The purchase goes through the billing stand-in; unpaid leaves everything as it was and says
     * so.
     */
    public void onUpgradeAppButtonClicked(View view) {
        // On success the flag, the stored premium answer and the new-app button change together.
        // On failure none of them change.
        if (BillingStandIn.purchase(this)) {
            upgradeFlag = true;
            prefs.putBoolean(isPremiumKey, true);
            newAppButton.setVisibility(View.GONE);
        } else {
            ToastHelper.showToast(this, "Purchase not completed", Toast.LENGTH_SHORT);
        }
    }
}
