/*
 * Locks the screen through the device policy manager when the app is an active device admin, and
 * otherwise opens DeviceAdminActivity. lockDevice is the entry point, because it fetches the
 * manager and admin component that lockScreen relies on.
 */
package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.selnerio.iapps.assistivetouch.activity.DeviceAdminActivity;
import com.selnerio.iapps.assistivetouch.service.EasyTouchDeviceAdminReceiver;

public class ScreenLockController
{
  private ComponentName adminComponent;
  private Context context;
  private DevicePolicyManager devicePolicyManager;

  public ScreenLockController(Context context)
  {
    this.context = context;
  }

  /**
   * Uses the manager stored by lockDevice; if called before that, the field is null.
   */
  private void lockScreen()
  {
    devicePolicyManager.lockNow();
  }

  public void lockDevice()
  {
    // The manager is fetched again on every call; "device_policy" is the value of
    // Context.DEVICE_POLICY_SERVICE.
    devicePolicyManager = ((DevicePolicyManager)context.getSystemService("device_policy"));
    adminComponent = new ComponentName(context, EasyTouchDeviceAdminReceiver.class);

    // When the app is an admin, the method returns whether or not locking succeeds, and a
    // SecurityException is only logged.
    if (devicePolicyManager.isAdminActive(adminComponent))
    {
      try
      {
        lockScreen();
        return;
      }
      catch (SecurityException e)
      {
        e.printStackTrace(); return;
      }
    }

    // Without device admin rights, ask the user to grant them first.
    Intent intent = new Intent(context, DeviceAdminActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
