/*
 * Drives StartActivity under Robolectric through several paths: the first-run permission request
 * and the privacy box, the catalog grid with its store links, and the offline view. It also covers
 * the back button, which asks for a rating when unpaid and needs two quick presses when paid. Each
 * test builds a new activity with setup(), which takes it through create, start and resume.
 */
package com.selnerio.iapps.assistivetouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import billing.BillingStandIn;
import catalog.CatalogServer;
import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        // The preference wrapper is a process-wide singleton; give it this test's application.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
    }

    /**
     * The paid state and the static upgrade flag outlive a single test, so both go back to unpaid
     * here.
     */
    @After
    public void tearDown() {
        BillingStandIn.setPurchasedForTest(false);
        MainActivity.upgradeFlag = false;
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void startAsksPermissionsKeepsPolicyCheckedAndNextOpensMain() {
        StartActivity activity = start();
        // On a first start without permissions, the activity asks for exactly its
        // requiredPermissions list.
        assertArrayEquals(activity.requiredPermissions,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Clicking the box opens the policy page as a VIEW intent and leaves the box checked.
        activity.privacyCheckBox.performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://policy.example/privacy-policy.html", policy.getDataString());
        assertTrue(activity.privacyCheckBox.isChecked());

        // Next start: the box stays checked and locked; with every permission held none is asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(activity.requiredPermissions);
        StartActivity again = start();
        assertTrue(again.privacyCheckBox.isChecked());
        assertFalse(again.privacyCheckBox.isEnabled());
        assertNull(shadowOf(again).getLastRequestedPermission());

        ArrayList<View> next = new ArrayList<>();
        again.getWindow().getDecorView().findViewsWithText(next, "Start", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains "Start", ignoring case, and the
        // first match is taken as the button.
        next.get(0).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Going on to the main screen also finishes this one.
        assertTrue(again.isFinishing());
    }

    @Test
    public void moreAppsGridShowsCatalogAndTapOpensStore() throws Exception {
        // Started before the activity is built, so it is already up when the grid's background
        // task runs.
        CatalogServer.start();
        StartActivity activity = start();
        GridView grid = activity.findViewById(R.id.adGrid);
        // The list comes from a background task and Picasso loads the icons on its own threads,
        // delivering them after a delay on the (paused) clock, so the clock is moved on meanwhile.
        for (int i = 0; i < 500 && iconsLoaded(grid) < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Four loaded icons means four catalog entries are on screen; the labels of the first and
        // the last are then checked.
        assertEquals(4, iconsLoaded(grid));
        assertEquals("Pocket Compass", label(grid, 0));
        assertEquals("Star Chart", label(grid, 3));
        assertEquals(View.GONE, activity.findViewById(R.id.nointernet).getVisibility());

        // Tapping the second entry opens a market link to that entry's package.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.quicknotes",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Counts only cells currently laid out as children whose image is set, so an empty or not yet
     * drawn grid gives 0.
     */
    private static int iconsLoaded(GridView grid) {
        int loaded = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.grid_image)).getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }

    /**
     * getChildAt indexes the on-screen children, so position matches the item only while the grid
     * is scrolled to the top.
     */
    private static String label(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.grid_text)).getText().toString();
    }

    @Test
    public void withoutNetworkTheNoInternetViewShows() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the activity shows its offline view instead of filling the grid.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartActivity activity = start();
        // Runs the main-thread work queued during start before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nointernet).getVisibility());
        assertNull(((GridView) activity.findViewById(R.id.adGrid)).getAdapter());
    }

    @Test
    public void backNotUpgradedOpensRateDialog() {
        StartActivity activity = start();
        activity.onBackPressed();
        // Unpaid, a back press opens the rate dialog and leaves the activity running.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(activity.isFinishing());

        // Rate opens the app's store page, stores isRate as true, shows a thank-you toast and
        // closes the dialog.
        rate.findViewById(R.id.btRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(PreferenceHelper.getInstance(activity).getBoolean(PreferenceHelper.isRate, false));
        assertEquals("Thank for your rating and comment :)", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());

        // A later back press shows the dialog again, and its exit button finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPaidExitsOnlyOnSecondPressWithinTheWindow() {
        // Marked paid before the application's onCreate and the launch, so both run in the paid
        // state.
        BillingStandIn.setPurchasedForTest(true);
        // A fresh start as from the launcher: the application first, then the launcher activity.
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        activity.onBackPressed();
        // Paid, the first press only shows a toast and opens no dialog.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // After the 2100 ms window a press starts over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // This press falls outside the earlier window, so it only starts a new one; the next press
        // lands inside that window and finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
