/*
 * Checks, through Robolectric, what the app opens when the charger is plugged in. Each check sends
 * a broadcast to the application, runs the main looper so the receiver handles it, and reads back
 * the started activity. The first connection asks a question; once it is accepted, later
 * connections open the optimize screen, which lowers brightness and screen timeout. Declining,
 * unplugging or having a listed package installed opens nothing.
 */
package com.selnerio.iapps.assistivetouch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.ChargeOptimizeActivity;
import com.selnerio.iapps.assistivetouch.activity.ConfirmChargeActivity;
import com.selnerio.iapps.assistivetouch.activity.SettingChargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PreferenceHelper;

/** Plugging in the charger: the one-time question, then the optimize screen. */
@RunWith(RobolectricTestRunner.class)
public class PlugInControlReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() {
        // Clears the cached singleton so the next getInstance builds a new helper for this test's
        // application, rather than reusing one left by an earlier test.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
    }

    /** Sends the broadcast and returns the activity it started, or null. */
    private Intent plug(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper; without idling, the receiver would not have
        // run yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent off the shadow's queue, so each call sees only activities started since
        // the previous call.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void powerConnectedAsksOnceThenOptimizes() {
        Intent confirm = plug(Intent.ACTION_POWER_CONNECTED);
        assertEquals(ConfirmChargeActivity.class.getName(), confirm.getComponent().getClassName());
        // The receiver starts the activity from a non-activity context, where Android requires a
        // new task.
        assertTrue((confirm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity question = Robolectric.buildActivity(ConfirmChargeActivity.class, confirm).setup().get();
        question.findViewById(R.id.confirm_charge_bt_on).performClick();
        assertTrue(question.isFinishing());

        // The accepted answer is remembered, so the same broadcast now goes straight to the
        // optimize screen.
        Intent optimize = plug(Intent.ACTION_POWER_CONNECTED);
        assertEquals(ChargeOptimizeActivity.class.getName(), optimize.getComponent().getClassName());
        // Brightness starts at 200, so the later value of 25 can only come from the optimize
        // screen lowering it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Activity screen = Robolectric.buildActivity(ChargeOptimizeActivity.class, optimize).setup().get();
        assertEquals("Freed 0.0 MB RAM", ((TextView) screen.findViewById(R.id.charge_optimize_tv_result)).getText());
        assertEquals(25, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // Timeout is in milliseconds, so 30000 is 30 seconds.
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void nothingOpensWhenDeclinedUnpluggedOrAListedAppIsInstalled() {
        Activity question = Robolectric.buildActivity(ConfirmChargeActivity.class).setup().get();
        question.findViewById(R.id.confirm_charge_bt_off).performClick();
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // The default passed is true, so reading false shows that the Off button stored false.
        assertFalse(prefs.getBoolean(SettingChargeActivity.chargeKey, true));
        assertNull(plug(Intent.ACTION_POWER_CONNECTED));

        prefs.putBoolean(SettingChargeActivity.chargeKey, true);
        assertNull(plug(Intent.ACTION_POWER_DISCONNECTED));
        PackageInfo listed = new PackageInfo();
        listed.packageName = "com.att.assistivetouch2";
        shadowOf(app.getPackageManager()).installPackage(listed);
        // The charge setting is on again, yet an installed listed package alone keeps anything
        // from opening.
        assertNull(plug(Intent.ACTION_POWER_CONNECTED));
        prefs.putBoolean(ConfirmChargeActivity.dontRemindKey, false);
        // Nothing opens while that package stays installed, whatever the don't-remind flag holds.
        assertNull(plug(Intent.ACTION_POWER_CONNECTED));
    }
}
