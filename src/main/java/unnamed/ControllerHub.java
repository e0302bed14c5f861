package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

/**
 * Owns one instance of each controller built on the service context, and syncs item status with
 * the system before the service redraws the item.
 */
public class ControllerHub
{
  private PhoneBoostController boostController;
  private AppLauncher appLauncher;
  private AirplaneModeController airplaneController;
  private BluetoothController bluetoothController;
  private BrightnessController brightnessController;
  /**
   * Unlike the others it takes no context and is created at field initialization.
   */
  private FlashlightController flashlightController = new FlashlightController();
  private LocationController locationController;
  private PanelController panelController;
  private AutoRotateController rotationController;
  private EasyTouchService service;
  private SoundController soundController;
  private StatusBarController statusBarController;
  private WifiController wifiController;

  public ControllerHub(EasyTouchService paramEasyTouchService)
  {
    service = paramEasyTouchService;
    soundController = new SoundController(paramEasyTouchService);
    wifiController = new WifiController(paramEasyTouchService);
    bluetoothController = new BluetoothController(paramEasyTouchService);
    locationController = new LocationController(paramEasyTouchService);
    airplaneController = new AirplaneModeController(paramEasyTouchService);
    rotationController = new AutoRotateController(paramEasyTouchService);
    boostController = new PhoneBoostController(paramEasyTouchService);
    appLauncher = new AppLauncher(paramEasyTouchService);
    statusBarController = new StatusBarController(paramEasyTouchService);
    panelController = new PanelController(paramEasyTouchService);
    brightnessController = new BrightnessController(paramEasyTouchService);
  }

  /**
   * Status comes straight from the sound controller's mode value; a null item is ignored.
   */
  public void applySoundMode(ListItem paramEasyTouchItem)
  {
    if (paramEasyTouchItem != null)
    {
      paramEasyTouchItem.setStatus(soundController.getSoundMode());
      service.updateItem(paramEasyTouchItem);
    }
  }

  /**
   * When the flag is true the status is read from the system; otherwise it is flipped locally
   * between 0 and 1, e.g. 1 becomes 0 and 0 becomes 1, without querying the system.
   */
  public void toggleWifi(ListItem paramEasyTouchItem, boolean paramBoolean)
  {
    if (paramEasyTouchItem != null)
    {
      if (paramBoolean) {
          paramEasyTouchItem.setStatus(wifiController.isWifiEnabled());
      }
      else {
          // The modulo keeps the status at 0 or 1 only when it started there; a status of 2 would
          // become 1.
          paramEasyTouchItem.setStatus((1 + paramEasyTouchItem.getStatus()) % 2);
      }
      service.updateItem(paramEasyTouchItem);
    }
  }

  public void toggleBluetooth(ListItem paramEasyTouchItem, boolean paramBoolean)
  {
    if (paramEasyTouchItem != null)
    {
      if (paramBoolean)
      {
        paramEasyTouchItem.setStatus(bluetoothController.isBluetoothOn());
      }
      else
      {
          paramEasyTouchItem.setStatus((1 + paramEasyTouchItem.getStatus()) % 2);
      }
      service.updateItem(paramEasyTouchItem);
    }
  }

  public void toggleAutoRotate(ListItem paramEasyTouchItem, boolean paramBoolean)
  {
    if (paramEasyTouchItem != null)
    {
      if (paramBoolean)
      {
          paramEasyTouchItem.setStatus(rotationController.getAutoRotate());
      }
      else
      {
          paramEasyTouchItem.setStatus((1 + paramEasyTouchItem.getStatus()) % 2);
      }

      service.updateItem(paramEasyTouchItem);
    }
  }

  public void toggleLocation(ListItem paramEasyTouchItem, boolean paramBoolean)
  {
    if (paramEasyTouchItem != null)
    {
      if (paramBoolean)
      {
        paramEasyTouchItem.setStatus(locationController.isLocationOn());
      }
      else
      {
          paramEasyTouchItem.setStatus((1 + paramEasyTouchItem.getStatus()) % 2);
      }
      service.updateItem(paramEasyTouchItem);
    }
  }

  public void toggleAirplane(ListItem paramEasyTouchItem, boolean paramBoolean)
  {
    if (paramEasyTouchItem != null)
    {
      if (paramBoolean)
      {
          // The boolean reading is converted to the 0 or 1 status form used by the other toggles.
          paramEasyTouchItem.setStatus(airplaneController.isAirplaneModeOn() ? 1 : 0);
      }
      else
      {
          paramEasyTouchItem.setStatus((1 + paramEasyTouchItem.getStatus()) % 2);
      }
      service.updateItem(paramEasyTouchItem);
    }
  }

  public void toggleFlashlight(ListItem paramEasyTouchItem, boolean paramBoolean)
  {
    if (paramEasyTouchItem != null)
    {
      if (paramBoolean)
      {
        // This calls isOn a second time, and the status is set from a separate read.
        Log.d("TEST", "start flash " + flashlightController.isOn());

        paramEasyTouchItem.setStatus(flashlightController.isOn() ? 1 : 0);
      }
      else
      {
        paramEasyTouchItem.setStatus((1 + paramEasyTouchItem.getStatus()) % 2);
      }
      service.updateItem(paramEasyTouchItem);
    }
  }

  public SoundController getSoundController()
  {
    return soundController;
  }

  public WifiController getWifiController()
  {
    return wifiController;
  }

  public BluetoothController getBluetoothController()
  {
    return bluetoothController;
  }

  public LocationController getLocationController()
  {
    return locationController;
  }

  public AirplaneModeController getAirplaneController()
  {
    return airplaneController;
  }

  public AutoRotateController getRotationController()
  {
    return rotationController;
  }

  public PhoneBoostController getBoostController()
  {
    return boostController;
  }

  public FlashlightController getFlashlightController()
  {
    return flashlightController;
  }

  public AppLauncher getAppLauncher()
  {
    return appLauncher;
  }

  public StatusBarController getStatusBarController()
  {
    return statusBarController;
  }

  public PanelController getPanelController()
  {
    return panelController;
  }

  public BrightnessController getBrightnessController()
  {
    return brightnessController;
  }

  public void openSettings()
  {
    Intent localIntent = new Intent("android.settings.SETTINGS");
    localIntent.setFlags(268435456);
    service.startActivity(localIntent);
  }

  public void openDataUsageSettings()
  {
    Intent localIntent = new Intent();
    // Targets a named settings activity directly; on systems without that class, startActivity
    // throws.
    localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
    localIntent.setFlags(268435456);
    service.startActivity(localIntent);
  }
}
