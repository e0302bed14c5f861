/*
 * Wraps one SharedPreferences file, named by preferencesName, behind a single lazily created
 * instance. getInstance builds it on the first call using that call's context, and later calls
 * return the same object whatever context they pass. Writes go through one shared Editor and are
 * committed at once, while reads go straight to the preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static PreferenceHelper instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Key names for callers. These are plain static fields, not final, so reassigning one changes
     * the key seen by any code that reads the field afterwards.
     */
    public static String scheduleOnOff = "schedule_onoff";
    public static String startTime = "start_time";
    public static String stopTime = "stop_time";
    public static String modeInTime = "mode_in_time";
    public static String modeOutTime = "mode_out_time";
    public static String selectedIndex = "selected_index";
    public static String isRate = "is_rate";
    public static String preferencesName = "SharedPreferenceUtils";
    public static String whitelistItemsKey = "whitelistItems";

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
// Editor for Shared preferences
        editor = preferences.edit();
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is dropped.
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns noVal when the key is absent.
     */
    public String getString(String key, String noVal) {
        return preferences.getString(key, noVal);
    }

    public int getInt(String key, int noVal) {
        return preferences.getInt(key, noVal);
    }

    /**
     * As with SharedPreferences, this throws ClassCastException if the key holds a value that is
     * not a boolean.
     */
    public boolean getBoolean(String key, boolean defaultVal) {
        return preferences.getBoolean(key, defaultVal);
    }
}
