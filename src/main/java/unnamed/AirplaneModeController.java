/*
 * Opens the system airplane-mode settings screen and reads whether airplane mode is on, both
 * through the Context given at construction.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

public class  AirplaneModeController
{
  private Context context;

  public AirplaneModeController(Context context)
  {
    this.context = context;
  }

  /**
   * Only opens the settings screen so the user can switch the mode there. If no activity handles
   * that action, a short toast is shown and nothing else happens.
   */
  @SuppressWarnings("deprecation")
  public void openAirplaneSettings()
  {
    try
    {
      Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
      // Needed to start an activity from a non-activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      ToastHelper.showToast(context, "This device is not supported!", Toast.LENGTH_SHORT);
    }
  }

  @SuppressWarnings("deprecation")
  public boolean isAirplaneModeOn()
  {
    // A missing setting reads as the default 0 and counts as off; any nonzero value counts as on.
    return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
  }
}
