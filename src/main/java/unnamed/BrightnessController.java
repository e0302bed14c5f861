package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class BrightnessController
{
  private Context context;

  public BrightnessController(Context paramContext)
  {
    context = paramContext;
  }

  // Cycles auto -> 63 -> 153 -> 255 -> auto and returns the new level index.
  public int autoAdjustBrightness()
  {
    if (isAutoBrightnessOn())
    {
      setAutoBrightness(false);
      // With auto brightness still on, a manual value would not take effect, so auto is turned off
      // first.
      setBrightness(63);
      return 1;
    }
    // Reads 0 when the setting is missing, which leads to 63.
    int i = getBrightness();
    Log.d("TEST", "Brightness: " + i);

    if (i < 63)
    {
      setBrightness(63);

      return 1;
    }
    if (i < 153)
    {
      setBrightness(153);

      return 2;
    }
    if (i < 255)
    {
      setBrightness(255);

      return 3;
    }

    setAutoBrightness(true);

    return 0;
  }

  /**
   * Mode value 1 means automatic; a missing setting counts as manual.
   */
  private boolean isAutoBrightnessOn()
  {
    boolean bool = false;
    try
    {
      if (Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode") == 1)
        bool = true;
      return bool;
    }
    catch (android.provider.Settings.SettingNotFoundException localSettingNotFoundException)
    {
      localSettingNotFoundException.printStackTrace();
    }
    return false;
  }

  private void setAutoBrightness(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
    }
    else
    {
      Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
    }
  }

  private int getBrightness()
  {
    try
    {
      return Settings.System.getInt(context.getContentResolver(), "screen_brightness");
    }
    catch (android.provider.Settings.SettingNotFoundException localSettingNotFoundException) {
    }
    return 0;
  }

  private void setBrightness(int paramInt)
  {
    Settings.System.putInt(context.getContentResolver(), "screen_brightness", paramInt);
  }

  public void openDisplaySettings()
  {
    try
    {
      Intent localIntent = new Intent("android.settings.DISPLAY_SETTINGS");
      localIntent.setFlags(268435456);
      context.startActivity(localIntent);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      localActivityNotFoundException.printStackTrace();
    }
  }
}
