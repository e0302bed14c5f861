/*
 * Exercises the memory boost flow: the boost screen, the done screen and the panel controller's
 * background clean, all against one faked ActivityManager. The fake reports each process as using
 * as many MB as its pid and frees 100 MB per killed package. run() decides which packages and
 * services the app sees. setUp resets the shared singleton, memory figures and kill log before
 * each test, and tearDown clears both static boost timestamps. Without that reset, a boost made in
 * one test would fall inside the next test's recent-boost window.
 */
package com.selnerio.iapps.assistivetouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PhoneBoostController;
import unnamed.PreferenceHelper;

/** The boost screen, its done screen and the panel's background clean. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostTest.RunningApps.class)
public class PhoneBoostTest {

    /** Process pid uses pid MB; killing a package frees 100 MB and is recorded. */
    @Implements(ActivityManager.class)
    public static class RunningApps extends ShadowActivityManager {
        /**
         * Static so that the app's calls through the shadow and the test's assertions share one
         * log; setUp clears it before each test.
         */
        static List<String> killed = new ArrayList<>();
        /**
         * Replaced in each setUp and handed to the shadow as its memory info; each kill raises
         * availMem on this object.
         */
        static ActivityManager.MemoryInfo memory;

        /**
         * Only pids[0] is read and one info is returned, which matches the one service per process
         * that run() sets up.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // dalvikPss is in KB, so pid × 1024 KB is pid MB; for example pid 436 gives 446464 KB,
            // shown as "436 MB" in the row.
            info.dalvikPss = pids[0] * 1024;
            return new Debug.MemoryInfo[]{info};
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // 100L << 20 is 104857600 bytes, i.e. 100 MB per kill; the long literal keeps the
            // shift from overflowing int arithmetic.
            memory.availMem += 100L << 20;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Drops the cached helper so the next getInstance binds to this test's application and its
        // preferences.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
        RunningApps.killed.clear();
        RunningApps.memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB total and 1L << 30 is 1 GiB available.
        RunningApps.memory.totalMem = 4L << 30;
        RunningApps.memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(RunningApps.memory);
        // AsyncTask work runs inline on the calling thread, so a clean finishes before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Zero is far in the past, so the next test starts outside both the 30 s and the 60 s
        // windows.
        PhoneBoostActivity.lastBoostTime = 0;
        PhoneBoostController.lastBoostTime = 0;
    }

    /** Each package runs one service in process pid; labels are the package's last part. */
    private void run(Object... packagesAndPids) {
        // Arguments come in (package, pid) pairs; an empty call installs no services at all.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < packagesAndPids.length; i += 2) {
            String pkg = (String) packagesAndPids[i];
            // The app's own package is already installed, so it only gets a service entry, which
            // lets tests check that the app never lists or kills itself.
            if (!pkg.equals(app.getPackageName())) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
                // Packages starting "com.sys" are flagged as system apps, which the boost list
                // leaves out.
                info.applicationInfo.flags = pkg.startsWith("com.sys") ? ApplicationInfo.FLAG_SYSTEM : 0;
                shadowOf(app.getPackageManager()).installPackage(info);
                shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff43a047));
            }
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(pkg, pkg + ".Work");
            service.pid = (Integer) packagesAndPids[i + 1];
            service.process = pkg;
            services.add(service);
        }
        // Replaces any services set by an earlier call rather than adding to them.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(services);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostListsOtherAppsAndCleansTheCheckedOnes() {
        // Whitelisting beta makes it listed but unchecked.
        app.getSharedPreferences(PreferenceHelper.preferencesName, 0).edit()
                .putString(PreferenceHelper.whitelistItemsKey, "com.other.beta").commit();
        // The listed total 1536 is gamma 600 + alpha 436 + beta 500; the system phone (40) and the
        // app itself (50) are excluded.
        run("com.other.gamma", 600, "com.other.alpha", 436, "com.other.beta", 500, "com.sys.phone", 40,
                app.getPackageName(), 50);
        Activity boost = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1536", text(boost, R.id.phone_boost_total_size));
        ListView list = boost.findViewById(R.id.phoneboost_listview);
        shadowOf(list).populateItems();
        // Rows are sorted by label, not in the order the services were given.
        assertEquals(3, list.getChildCount());
        String[] names = {"alpha", "beta", "gamma"};
        boolean[] checked = {true, false, true};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.row_process_name)).getText());
            assertEquals(checked[i], ((CheckBox) row.findViewById(R.id.row_process_check)).isChecked());
        }
        assertEquals("436 MB", ((TextView) list.getChildAt(0).findViewById(R.id.row_process_size)).getText());
        // Unchecks gamma, leaving alpha as the only checked row, so only alpha is killed.
        list.getChildAt(2).findViewById(R.id.row_process_check).performClick();

        boost.findViewById(R.id.activity_main_button_clean).performClick();
        assertEquals(Arrays.asList("com.other.alpha"), RunningApps.killed);
        Intent done = shadowOf(boost).getNextStartedActivity();
        assertEquals(PhoneBoostDoneActivity.class.getName(), done.getComponent().getClassName());
        // The done text carries the listed total of 1536, not the 100 MB the fake actually freed.
        assertEquals("Freed 1536 MB RAM", text(Robolectric.buildActivity(PhoneBoostDoneActivity.class, done).setup().get(), R.id.clean_up_done_tv_result));
        assertTrue(boost.isFinishing());

        // A second boost within 30 s goes straight to the done screen.
        Activity again = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        // The new screen starts the done screen at once and finishes itself without cleaning, so
        // the kill count stays 1.
        Intent repeat = shadowOf(again).getNextStartedActivity();
        assertTrue(again.isFinishing());
        Activity shown = Robolectric.buildActivity(PhoneBoostDoneActivity.class, repeat).setup().get();
        assertEquals("Already Boosted!", text(shown, R.id.clean_up_done_tv_result));
        assertEquals(1, RunningApps.killed.size());
    }

    @Test
    public void doneScreenShowsFreedSizeOrCleansItselfAndOffersChargeBoost() {
        // The size is passed as a string and shown exactly as given.
        Intent intent = new Intent(app, PhoneBoostDoneActivity.class).putExtra("size", "60.0");
        Activity done = Robolectric.buildActivity(PhoneBoostDoneActivity.class, intent).setup().get();
        assertEquals("Freed 60.0 MB RAM", text(done, R.id.clean_up_done_tv_result));
        assertTrue(((AnimationDrawable) done.findViewById(R.id.clean_up_rocket).getBackground()).isRunning());
        // Three seconds lets the rocket run before the done label shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, done.findViewById(R.id.clean_up_tv_done).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.charge_boost_setting_container).getVisibility());
        // With a size supplied, the done screen does no clean of its own.
        assertTrue(RunningApps.killed.isEmpty());

        // Without a size it cleans by itself; charge boost declined earlier brings the offer.
        run("com.other.alpha", 10, "com.other.beta", 20, app.getPackageName(), 50);
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // Charge boost turned off together with dont-remind set is the case in which the done
        // screen offers charge boost.
        prefs.putBoolean(SettingChargeActivity.chargeKey, false);
        prefs.putBoolean(ConfirmChargeActivity.dontRemindKey, true);
        Activity cleaned = Robolectric.buildActivity(PhoneBoostDoneActivity.class).setup().get();
        assertEquals(Arrays.asList("com.other.alpha", "com.other.beta"), RunningApps.killed);
        // Two kills at 100 MB each give 200.0 MB.
        assertEquals("Freed 200.0 MB RAM", text(cleaned, R.id.clean_up_done_tv_result));
        View offer = cleaned.findViewById(R.id.charge_boost_setting_container);
        assertEquals(View.VISIBLE, offer.getVisibility());
        // Tapping the offer turns charge boost back on.
        offer.performClick();
        assertTrue(prefs.getBoolean(SettingChargeActivity.chargeKey, false));
    }

    @Test
    public void panelCleanToastsThenWaitsOneMinute() {
        run("com.other.alpha", 10, "com.other.beta", 20, app.getPackageName(), 50);
        PhoneBoostController controller = new PhoneBoostController(app);
        // The controller only toasts after a clean; it opens no screen.
        controller.launchBoost(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.other.alpha", "com.other.beta"), RunningApps.killed);
        assertEquals("Freed RAM: 200MB", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Within a minute of the last boost, the controller opens the done screen with no_boost
        // set and kills nothing.
        controller.launchBoost(false);
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneBoostDoneActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(done.getBooleanExtra("no_boost", false));
        assertEquals(2, RunningApps.killed.size());

        // A minute later it cleans again; nothing freed gives the good-condition toast.
        PhoneBoostController.lastBoostTime -= 61000;
        // No services means nothing is freed, which selects the good-condition toast.
        run();
        controller.launchBoost(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Your phone is in good condition.", ShadowToast.getTextOfLatestToast());
    }

    /** The app reads the wall clock, so the edges are checked a second either side. */
    @Test
    public void boostWindowsCountFromTheLastBoost() {
        // Both timestamps are 0 after tearDown, so neither window applies.
        assertFalse(PhoneBoostActivity.isRecentlyBoosted());
        assertFalse(PhoneBoostController.wasBoostedRecently());
        long now = System.currentTimeMillis();
        // 29 s and 59 s are inside the 30 s and 60 s windows; 31 s and 61 s just below are outside
        // them.
        PhoneBoostActivity.lastBoostTime = now - 29000;
        PhoneBoostController.lastBoostTime = now - 59000;
        assertTrue(PhoneBoostActivity.isRecentlyBoosted());
        assertTrue(PhoneBoostController.wasBoostedRecently());
        PhoneBoostActivity.lastBoostTime = now - 31000;
        PhoneBoostController.lastBoostTime = now - 61000;
        assertFalse(PhoneBoostActivity.isRecentlyBoosted());
        assertFalse(PhoneBoostController.wasBoostedRecently());
        // A boost time ahead of the clock (clock set back) is not recent.
        PhoneBoostActivity.lastBoostTime = now + 1000;
        PhoneBoostController.lastBoostTime = now + 1000;
        assertFalse(PhoneBoostActivity.isRecentlyBoosted());
        assertFalse(PhoneBoostController.wasBoostedRecently());
    }
}
