/*
 * Changes device settings: brightness and screen timeout are lowered only when they are above
 * fixed limits. Bluetooth is switched on or off, and automatic sync is set for all accounts.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Utility class for changing system settings
 */
public class SystemSettingsHelper {

    public static void limitBrightness(Context context) {
        // If the read fails, the fallback of 255 is above 30, so brightness is still set to 25. A
        // brightness of 30 or below is left alone.
        int currentBrightness = 255;
        try {
            currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (currentBrightness > 30) {
            int defaultBrightness = 25;
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, defaultBrightness);
        }
    }

    public static void limitScreenTimeout(Context context) {
        int defaultTimeout = 30000;
        // An unreadable timeout falls back to 120000 ms and is cut to 30000 ms. For example, 60000
        // becomes 30000, while 15000 stays.
        int screenOffTimeout = 120000;
        try {
            screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (screenOffTimeout > defaultTimeout) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, defaultTimeout);
        }
    }

    public static void setBluetoothEnabled(Context context, boolean isEnabled) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        
        if (isEnabled) {
            if (mBluetoothAdapter != null) mBluetoothAdapter.enable();
        } else {
            try {
                mBluetoothAdapter.disable();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setAutoSyncEnabled(Context context, boolean enabled) {
        // setMasterSyncAutomatically is the device-wide switch, so it affects every account at
        // once.
        ContentResolver.setMasterSyncAutomatically(enabled);
    }
}
