package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Only opens the system airplane settings and reads the current state; it never changes the
 * setting itself.
 */
public class  AirplaneModeController
{
  private Context context;

  public AirplaneModeController(Context paramContext)
  {
    context = paramContext;
  }

  @SuppressWarnings("deprecation")
  public void openAirplaneSettings()
  {
    try
    {
      Intent localIntent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
      // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a non-activity
      // context.
      localIntent.setFlags(268435456);
      context.startActivity(localIntent);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      // Shown when no settings screen answers the intent.
      ToastHelper.showToast(context, "This device is not supported!", 0);
    }
  }

  @SuppressWarnings("deprecation")
  public boolean isAirplaneModeOn()
  {
    // Reads the value as off when the setting is absent.
    return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
  }
}
