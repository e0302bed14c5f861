/*
 * Steps the screen brightness through automatic mode and three manual levels by writing system
 * settings, and opens display settings. cycleBrightness reads the current mode and level through
 * the private helpers and then writes the next state, so each call moves one step.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class BrightnessController
{
  private Context context;

  public BrightnessController(Context context)
  {
    this.context = context;
  }

  // Cycles auto -> 63 -> 153 -> 255 -> auto and returns the new level index.
  public int cycleBrightness()
  {
    // Leaving auto mode always sets level 63 and returns 1, whatever level was stored before.
    if (isAutoBrightnessOn())
    {
      setAutoBrightness(false);
      setBrightness(63);
      return 1;
    }
    // The current level falls into bands: below 63 goes to 63, 63 to 152 goes to 153, and 153 to
    // 254 goes to 255. For example, a stored level of 100 becomes 153 and the method returns 2. A
    // missing setting reads as 0 and goes to 63.
    int brightness = getBrightness();
    Log.d("TEST", "Brightness: " + brightness);

    if (brightness < 63)
    {
      setBrightness(63);

      return 1;
    }
    if (brightness < 153)
    {
      setBrightness(153);

      return 2;
    }
    if (brightness < 255)
    {
      setBrightness(255);

      return 3;
    }

    // A level of 255 or more switches back to auto mode, and the stored manual level is left as it
    // was.
    setAutoBrightness(true);

    return 0;
  }

  /**
   * A missing setting counts as manual.
   */
  private boolean isAutoBrightnessOn()
  {
    try
    {
      return Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode")
          == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }
    catch (android.provider.Settings.SettingNotFoundException e)
    {
      e.printStackTrace();
    }
    return false;
  }

  private void setAutoBrightness(boolean enabled)
  {
    if (enabled)
    {
      Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode",
          Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }
    else
    {
      Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode",
          Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
  }

  /**
   * Returns 0 when the setting is missing, without logging.
   */
  private int getBrightness()
  {
    try
    {
      return Settings.System.getInt(context.getContentResolver(), "screen_brightness");
    }
    catch (android.provider.Settings.SettingNotFoundException e) {
    }
    return 0;
  }

  /**
   * Writes the raw level, which this platform setting holds on a 0 to 255 scale.
   */
  private void setBrightness(int brightness)
  {
    Settings.System.putInt(context.getContentResolver(), "screen_brightness", brightness);
  }

  /**
   * A missing settings activity is only logged, so the user sees nothing.
   */
  public void openDisplaySettings()
  {
    try
    {
      Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      e.printStackTrace();
    }
  }
}
