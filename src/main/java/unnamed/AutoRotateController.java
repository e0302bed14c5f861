package unnamed;

import android.content.Context;
import android.provider.Settings;

public class  AutoRotateController
{
  private Context context;

  public AutoRotateController(Context paramContext)
  {
    context = paramContext;
  }

  /**
   * Returns the raw setting value and treats a missing setting as 0, off.
   */
  public int getAutoRotate()
  {
    try
    {
      int i = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation");
      return i;
    }
    catch (android.provider.Settings.SettingNotFoundException localSettingNotFoundException)
    {
      localSettingNotFoundException.printStackTrace();
    }
    return 0;
  }

  /**
   * Callers pass 0 or 1; the value is written unchecked.
   */
  public void setAutoRotate(int paramInt)
  {
    Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", paramInt);
  }
}
