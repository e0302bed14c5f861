/*
 * Reports and changes Bluetooth power through the default adapter and opens Bluetooth settings;
 * the on-state is returned as 1 or 0 to match item statuses.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class BluetoothController
{
  /**
   * Null on devices without Bluetooth, which is why the methods below catch NullPointerException
   * or check for null.
   */
  private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  private Context context;

  public BluetoothController(Context context)
  {
    this.context = context;
  }

  public int isBluetoothOn()
  {
    try
    {
      return adapter.isEnabled() ? 1 : 0;
    }
    catch (NullPointerException e) {
      return 0;
    }
  }

  /**
   * A state of 0 disables the adapter and any other value enables it. The adapter is fetched again
   * if it was null; if it is still null, disabling throws and is logged, and enabling is skipped.
   */
  public void setBluetooth(int state)
  {
    if (adapter == null)
    {
      adapter = BluetoothAdapter.getDefaultAdapter();
    }if (state == 0)
      try
      {
        adapter.disable();
        return;
      }
      catch (NullPointerException e)
      {
        e.printStackTrace();
        return;
      }
    if (adapter != null)
      adapter.enable();
  }

  public void openBluetoothSettings()
  {
    Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
