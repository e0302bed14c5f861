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

  public ScreenLockController(Context paramContext)
  {
    context = paramContext;
  }

  private void lockScreen()
  {
    devicePolicyManager.lockNow();
  }

  /**
   * The policy manager is fetched on every call; lockScreen depends on this and must not be called
   * before it.
   */
  public void lockDevice()
  {
    devicePolicyManager = ((DevicePolicyManager)context.getSystemService("device_policy"));
    adminComponent = new ComponentName(context, EasyTouchDeviceAdminReceiver.class);

    if (devicePolicyManager.isAdminActive(adminComponent))
    {
      try
      {
        lockScreen();
        return;
      }
      catch (SecurityException localSecurityException)
      {
        // A security error while admin is active is only logged and does not fall through to the
        // request screen.
        localSecurityException.printStackTrace(); return;
      }
    }

    // Without device admin rights, ask the user to grant them first.
    Intent localIntent = new Intent(context, DeviceAdminActivity.class);
    localIntent.setFlags(268435456);
    context.startActivity(localIntent);
  }
}
