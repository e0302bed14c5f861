/*
 * Checks the app picker. A package with one launcher activity labelled "Notes" is registered, the
 * picker is opened, and that entry is tapped. Without launch mode the tap sends the app to
 * EasyTouchService with the slot number and closes the picker; in launch mode it starts the app
 * instead. openWithNotesTapped also checks that the list is filled on the main thread, not on the
 * worker.
 */
package com.selnerio.iapps.assistivetouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;
import android.widget.GridView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.InstalledApp;

@RunWith(RobolectricTestRunner.class)
public class AllAppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A tap outside launch mode sends the app, as the system parcels it, to the service for slot "pos". */
    @Test
    public void tappedAppGoesToServiceAsFavourite() {
        AllAppActivity activity = openWithNotesTapped(new Intent(app, AllAppActivity.class).putExtra("pos", 3));

        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, EasyTouchService.class), sent.getComponent());
        // Writing the intent to a Parcel and reading it back makes the InstalledApp extra go
        // through the same marshalling as a real delivery.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The unparcelled extras need the class loader that holds InstalledApp in order to rebuild
        // it.
        received.setExtrasClassLoader(InstalledApp.class.getClassLoader());
        InstalledApp entry = received.getParcelableExtra("add_app_key");
        assertEquals("com.example.notes", entry.getPackageName());
        assertEquals("Notes", entry.getName());
        assertEquals(3, received.getIntExtra("pos", -1));
        // Only the service gets the choice; no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** In launch mode ("lauch_app") the tapped app is started and nothing goes to the service. */
    @Test
    public void launchModeStartsTappedApp() {
        AllAppActivity activity = openWithNotesTapped(
                new Intent(app, AllAppActivity.class).putExtra("lauch_app", true));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    private AllAppActivity openWithNotesTapped(Intent intent) {
        // Registers a package with one launcher activity, so that the picker's launcher query
        // finds an app named "Notes".
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = "Notes";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // The apps are read on a worker thread; the grid's list may only grow on the main thread.
        ActivityController<AllAppActivity> controller = Robolectric.buildActivity(AllAppActivity.class, intent);
        List<Integer> sizesAfterWorker = new ArrayList<>();
        // Each AsyncTask job runs on a new real thread that is joined at once. The size of
        // installedApps is recorded right after the join, before the main looper has run anything
        // the job posted.
        ShadowPausedAsyncTask.overrideExecutor(job -> {
            Thread worker = new Thread(job);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            sizesAfterWorker.add(ReflectionHelpers.<List<?>>getField(controller.get(), "installedApps").size());
        });
        AllAppActivity activity = controller.setup().get();
        // Lets the main looper run what the task posted, so the list and the grid fill.
        shadowOf(Looper.getMainLooper()).idle();
        // One task ran, and installedApps was still empty when its worker ended, so the apps reach
        // the list only through main-thread work.
        assertEquals(Arrays.asList(0), sizesAfterWorker);
        GridView grid = activity.findViewById(R.id.app_app_gv_icon);
        // The Notes entry is found by name because other installed apps can come before it. The
        // click uses getChildAt(i), which assumes the grid shows that cell.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("Notes".equals(((InstalledApp) grid.getItemAtPosition(i)).getName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return activity;
    }
}
