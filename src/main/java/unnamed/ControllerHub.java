/*
 * Holds one instance of each device controller, all built around the running EasyTouchService, and
 * keeps action items in step with device state. Each toggle method either reads the real state
 * from its controller or flips the item's stored status between 0 and 1. It then passes the item
 * to the service's updateItem. Other code reaches the controllers through the getters, and the hub
 * also launches two system settings screens directly.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

public class ControllerHub
{
  private PhoneBoostController boostController;
  private AppLauncher appLauncher;
  private AirplaneModeController airplaneController;
  private BluetoothController bluetoothController;
  private BrightnessController brightnessController;
  /**
   * This is the only controller built without the service as its Context. It is created during
   * field initialization, before the constructor body runs.
   */
  private FlashlightController flashlightController = new FlashlightController();
  private LocationController locationController;
  private PanelController panelController;
  private AutoRotateController rotationController;
  private EasyTouchService service;
  private SoundController soundController;
  private StatusBarController statusBarController;
  private WifiController wifiController;

  /**
   * The service is passed to every other controller as its Context, so they all share its
   * lifetime.
   */
  public ControllerHub(EasyTouchService service)
  {
    this.service = service;
    soundController = new SoundController(service);
    wifiController = new WifiController(service);
    bluetoothController = new BluetoothController(service);
    locationController = new LocationController(service);
    airplaneController = new AirplaneModeController(service);
    rotationController = new AutoRotateController(service);
    boostController = new PhoneBoostController(service);
    appLauncher = new AppLauncher(service);
    statusBarController = new StatusBarController(service);
    panelController = new PanelController(service);
    brightnessController = new BrightnessController(service);
  }

  /**
   * Does not change the sound mode: it copies the current mode from SoundController into the
   * item's status and hands the item to the service. A null item is ignored.
   */
  public void applySoundMode(ListItem item)
  {
    if (item != null)
    {
      item.setStatus(soundController.getSoundMode());
      service.updateItem(item);
    }
  }

  /**
   * With readFromSystem true, the status becomes the value WifiController reports. Otherwise only
   * the stored status flips and Wi-Fi itself is untouched: status 1 gives (1 + 1) % 2 = 0, and 0
   * gives 1. In both cases the service receives the item, and a null item does nothing.
   */
  public void toggleWifi(ListItem item, boolean readFromSystem)
  {
    if (item != null)
    {
      if (readFromSystem) {
          item.setStatus(wifiController.isWifiEnabled());
      }
      else {
          item.setStatus((1 + item.getStatus()) % 2);
      }
      service.updateItem(item);
    }
  }

  /**
   * Follows the same pattern as toggleWifi, with the system state coming from BluetoothController
   * as 1 or 0.
   */
  public void toggleBluetooth(ListItem item, boolean readFromSystem)
  {
    if (item != null)
    {
      if (readFromSystem)
      {
        item.setStatus(bluetoothController.isBluetoothOn());
      }
      else
      {
          item.setStatus((1 + item.getStatus()) % 2);
      }
      service.updateItem(item);
    }
  }

  /**
   * The system value is taken from the auto-rotate setting without mapping, so the status is
   * whatever integer that setting holds.
   */
  public void toggleAutoRotate(ListItem item, boolean readFromSystem)
  {
    if (item != null)
    {
      if (readFromSystem)
      {
          item.setStatus(rotationController.getAutoRotate());
      }
      else
      {
          item.setStatus((1 + item.getStatus()) % 2);
      }

      service.updateItem(item);
    }
  }

  /**
   * The system value is 1 only when the GPS provider is enabled.
   */
  public void toggleLocation(ListItem item, boolean readFromSystem)
  {
    if (item != null)
    {
      if (readFromSystem)
      {
        item.setStatus(locationController.isLocationOn());
      }
      else
      {
          item.setStatus((1 + item.getStatus()) % 2);
      }
      service.updateItem(item);
    }
  }

  /**
   * The boolean from AirplaneModeController becomes 1 or 0.
   */
  public void toggleAirplane(ListItem item, boolean readFromSystem)
  {
    if (item != null)
    {
      if (readFromSystem)
      {
          item.setStatus(airplaneController.isAirplaneModeOn() ? 1 : 0);
      }
      else
      {
          item.setStatus((1 + item.getStatus()) % 2);
      }
      service.updateItem(item);
    }
  }

  public void toggleFlashlight(ListItem item, boolean readFromSystem)
  {
    if (item != null)
    {
      if (readFromSystem)
      {
        // This calls isOn a second time, and the status is set from a separate read.
        Log.d("TEST", "start flash " + flashlightController.isOn());

        item.setStatus(flashlightController.isOn() ? 1 : 0);
      }
      else
      {
        item.setStatus((1 + item.getStatus()) % 2);
      }
      service.updateItem(item);
    }
  }

  /**
   * Each getter returns an instance created in the constructor or field initializer; none of them
   * creates a new controller.
   */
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
    Intent intent = new Intent("android.settings.SETTINGS");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    service.startActivity(intent);
  }

  /**
   * Targets one named activity of the com.android.settings package rather than an action. Nothing
   * here catches ActivityNotFoundException if that activity does not exist.
   */
  public void openDataUsageSettings()
  {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    service.startActivity(intent);
  }
}
