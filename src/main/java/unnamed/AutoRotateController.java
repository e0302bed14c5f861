/*
 * Reads and writes the system auto-rotate setting through the Context's ContentResolver.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class  AutoRotateController
{
  private Context context;

  public AutoRotateController(Context context)
  {
    this.context = context;
  }

  /**
   * Returns the stored value unchanged, and ControllerHub uses it directly as an item status; a
   * missing setting is logged and reported as 0.
   */
  public int getAutoRotate()
  {
    try
    {
      return Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation");
    }
    catch (android.provider.Settings.SettingNotFoundException e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Stores state as given, without any range check.
   */
  public void setAutoRotate(int state)
  {
    Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", state);
  }
}
