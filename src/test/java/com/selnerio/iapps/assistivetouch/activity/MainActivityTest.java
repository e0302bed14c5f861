/*
 * Drives MainActivity under Robolectric: the floating switch that starts and stops
 * EasyTouchService, and the buttons that open other screens. It also covers the icon and
 * panel-colour choices that restart a running button, the upgrade dialog that follows billing,
 * uninstall through the device admin, and the autostart prompt, whose settings screen and guide
 * text depend on Build.BRAND. The upgrade flag, the purchase state and BRAND are changed by tests
 * and restored after each one.
 */
package com.selnerio.iapps.assistivetouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchDeviceAdminReceiver;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import billing.BillingStandIn;
import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Service actions read back from the started intents. START comes when the button is turned on
     * and after each new look; STOP comes when it is turned off.
     */
    private static final String START = "com.truiton.foregroundservice.action.startforeground";
    private static final String STOP = "com.truiton.foregroundservice.action.stopforeground";
    /**
     * Read once per test instance, before any test changes BRAND, so tearDown can put the real
     * value back.
     */
    private final String brand = Build.BRAND;

    @Before
    public void setUp() {
        // The preference wrapper is a process-wide singleton; give it this test's application.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
    }

    @After
    public void tearDown() {
        MainActivity.upgradeFlag = false;
        BillingStandIn.setPurchasedForTest(false);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the class name of the next queued activity intent; a NullPointerException here means
     * none was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String serviceAction(Activity activity) {
        return shadowOf(activity).getNextStartedService().getAction();
    }

    @Test
    public void floatingSwitchStartsAndStopsTheButton() {
        MainActivity activity = start();
        Switch floating = activity.findViewById(R.id.main_switch_floating);
        // No service runs yet, so the switch starts off.
        assertFalse(floating.isChecked());

        // Overlays not allowed: the switch stays off and the permission screen opens.
        floating.performClick();
        assertFalse(floating.isChecked());
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        // The overlay screen targets this package, and no service starts while overlays are
        // refused.
        assertEquals("package:" + activity.getPackageName(), permission.getDataString());
        assertNull(shadowOf(activity).getNextStartedService());

        // Once overlays are allowed, each click toggles the switch, and the service action
        // alternates.
        ShadowSettings.setCanDrawOverlays(true);
        floating.performClick();
        assertEquals(START, serviceAction(activity));
        floating.performClick();
        assertEquals(STOP, serviceAction(activity));

        // A running service shows as on.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, EasyTouchService.class);
        shadowOf(activity.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        assertTrue(((Switch) start().findViewById(R.id.main_switch_floating)).isChecked());
    }

    @Test
    public void controlsOpenTheirScreensAndNewLooksRestartTheButton() {
        MainActivity activity = start();
        // Each control opens its own screen; the new-app button opens a market link.
        activity.findViewById(R.id.main_bt_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(activity));
        activity.findViewById(R.id.main_bt_boost).performClick();
        assertEquals(PhoneBoostActivity.class.getName(), started(activity));
        activity.findViewById(R.id.main_bt_charge).performClick();
        assertEquals(SettingChargeActivity.class.getName(), started(activity));
        activity.findViewById(R.id.bt_new_app).performClick();
        assertEquals("market://details?id=com.example.newapp", shadowOf(activity).getNextStartedActivity().getDataString());

        // The button is started here so that the later changes have a running button to restart.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.main_switch_floating).performClick();
        assertEquals(START, serviceAction(activity));

        // A new icon from ThemeActivity restarts the running button.
        activity.findViewById(R.id.main_bt_icon).performClick();
        Intent icon = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ThemeActivity.class.getName(), icon.getComponent().getClassName());
        // Only a RESULT_OK answer is given, and a START action follows it.
        shadowOf(activity).receiveResult(icon, Activity.RESULT_OK, null);
        assertEquals(START, serviceAction(activity));

        // A panel colour is stored and restarts the running button.
        activity.findViewById(R.id.main_bt_color).performClick();
        Dialog colour = ShadowDialog.getLatestDialog();
        // Idling lets the dialog's grid lay out its cells, so getChildAt(2) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        GridView colours = colour.findViewById(R.id.theme_activity_gv_icon);
        // Picking cell 2 stores 2 under selectedIndex, restarts the button and closes the dialog.
        colours.performItemClick(colours.getChildAt(2), 2, 2);
        assertEquals(2, PreferenceHelper.getInstance(activity).getInt(PreferenceHelper.selectedIndex, 0));
        assertEquals(START, serviceAction(activity));
        assertFalse(colour.isShowing());
    }

    @Test
    public void upgradeFollowsBilling() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_bt_upgrade).performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_vip_upgrade),
                ((TextView) upgrade.findViewById(R.id.tvRateTitle)).getText().toString());
        // Unpaid, the dialog's button leaves the flag, the stored premium key and the new-app
        // button as they were.
        upgrade.findViewById(R.id.btRate).performClick();
        // Unpaid: nothing changes.
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.upgradeFlag);
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean(MainActivity.isPremiumKey, false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_new_app).getVisibility());

        // Paid, the same steps set the flag and the premium key and hide the new-app button.
        BillingStandIn.setPurchasedForTest(true);
        activity.findViewById(R.id.main_bt_upgrade).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btRate).performClick();
        assertTrue(MainActivity.upgradeFlag);
        assertTrue(PreferenceHelper.getInstance(activity).getBoolean(MainActivity.isPremiumKey, false));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_new_app).getVisibility());
    }

    @Test
    public void uninstallRemovesAdminThenOpensUninstallScreen() {
        MainActivity activity = start();
        DevicePolicyManager policy = activity.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(activity, EasyTouchDeviceAdminReceiver.class);
        // The admin is made active before uninstalling, so the test can see it removed.
        shadowOf(policy).setActiveAdmin(admin);

        activity.findViewById(R.id.main_bt_uninstall).performClick();
        Dialog uninstall = ShadowDialog.getLatestDialog();
        assertTrue(uninstall.isShowing());
        // OK first removes the admin, then opens the system uninstall screen for this package and
        // closes the dialog.
        uninstall.findViewById(R.id.btOK).performClick();
        assertFalse(policy.isAdminActive(admin));
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + activity.getPackageName(), delete.getDataString());
        assertFalse(uninstall.isShowing());
    }

    @Test
    public void autostartPromptOpensSettingsThenGuideWhoseButtonEndsThePrompts() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_bt_autostart).getVisibility());
        // With the default Build.BRAND, the prompt opens this app's details settings, and the
        // guide screen comes next.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, goSetAutostart(activity).getAction());
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuildActivity.class.getName(), guide.getComponent().getClassName());

        // Builds the guide from the queued intent. Its button finishes the guide, and a main
        // screen started afterwards no longer shows the autostart button.
        GuildActivity guild = Robolectric.buildActivity(GuildActivity.class, guide).setup().get();
        guild.findViewById(R.id.guild_button).performClick();
        assertTrue(guild.isFinishing());
        assertEquals(View.GONE, start().findViewById(R.id.main_bt_autostart).getVisibility());
    }

    /** Taps the autostart button and the prompt's "go to settings"; returns the first screen opened. */
    private static Intent goSetAutostart(MainActivity activity) {
        activity.findViewById(R.id.main_bt_autostart).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btOK).performClick();
        assertFalse(prompt.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The guide follows one second later.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After one second on the looper clock the guide intent is queued; it is left for the
        // caller to take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return settings;
    }

    @Test
    public void autostartSettingsAndGuideTextFollowTheBrand() {
        // Each pair holds a brand and the package whose screen the prompt must open for it; texts
        // holds each brand's guide message at the same index.
        String[][] brands = {{"Xiaomi", "com.miui.securitycenter"}, {"Huawei", "com.huawei.systemmanager"},
                {"OPPO", "com.coloros.safecenter"}, {"samsung", "com.samsung.android.sm"}};
        int[] texts = {R.string.message_autostart_miui_v6, R.string.message_autostart_emui,
                R.string.message_autostart_oppo_coloros2, R.string.message_autostart_samsung_smart};
        MainActivity activity = start();
        for (int i = 0; i < brands.length; i++) {
            // The same activity is reused for every brand; only BRAND changes between rounds.
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brands[i][0]);
            // Each brand's prompt opens a component in that brand's package.
            assertEquals(brands[i][1], goSetAutostart(activity).getComponent().getPackageName());
            GuildActivity guild = Robolectric.buildActivity(GuildActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            // The guide text is compared after Html.fromHtml, as plain text without markup.
            assertEquals(Html.fromHtml(activity.getString(texts[i])).toString(),
                    ((TextView) guild.findViewById(R.id.guild_text)).getText().toString());
        }
    }
}
