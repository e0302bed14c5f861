/*
 * Reports whether GPS location is enabled and opens the location source settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class LocationController
{
  private Context context;
  private LocationManager locationManager;

  public LocationController(Context context)
  {
    this.context = context;
    // The string is the value of Context.LOCATION_SERVICE.
    locationManager = ((LocationManager)context.getSystemService("location"));
  }

  /**
   * Checks only the GPS provider, so location that uses only the network reads as 0.
   */
  public int isLocationOn()
  {
    return locationManager.isProviderEnabled("gps") ? 1 : 0;
  }

  public void openLocationSettings()
  {
    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
