/*
 * Checks what ScreenLockController.lockDevice does with and without device admin. With the app's
 * admin receiver active, the screen locks at once. Without it, DeviceAdminActivity starts and
 * shows a LockNoticeDialog. OK requests admin from the system and Cancel only closes; both finish
 * the activity and leave the screen unlocked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.DeviceAdminActivity;
import com.selnerio.iapps.assistivetouch.service.EasyTouchDeviceAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the admin component that the shadow marks active, and also the one the add-admin
     * request must carry.
     */
    private final ComponentName admin = new ComponentName(app, EasyTouchDeviceAdminReceiver.class);

    /** As device admin the Lock action locks the screen at once. */
    @Test
    public void lockWithAdminLocksScreen() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);

        new ScreenLockController(app).lockDevice();

        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        // Locking with admin starts no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Without admin the notice is shown; OK asks the system to add the app's admin receiver. */
    @Test
    public void lockWithoutAdminAsksForItThroughNotice() {
        Activity activity = openNotice();
        ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
        // Runs the work that the click posted to the main looper before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        // The request names this app's admin receiver, built the same way as the field above.
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        // Asking for admin does not itself lock the screen.
        assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    /** Cancel closes the notice and its screen without asking for anything. */
    @Test
    public void cancelOnNoticeCloses() {
        Activity activity = openNotice();
        ShadowDialog.getLatestDialog().findViewById(R.id.btCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs lockDevice with no active admin, which is the shadow's default. It checks that
     * DeviceAdminActivity was started, builds that activity from the started intent and checks
     * that the notice dialog is showing.
     */
    private Activity openNotice() {
        new ScreenLockController(app).lockDevice();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, DeviceAdminActivity.class), started.getComponent());
        Activity activity = Robolectric.buildActivity(DeviceAdminActivity.class, started).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof LockNoticeDialog && notice.isShowing());
        return activity;
    }
}
