package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the app's default shared preferences. Ints read as -1 and strings as
 * null when nothing is stored under the key.
 */
public class SettingsStore {
    private SharedPreferences preferences;

    private SettingsStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The system keeps one preferences object per file, so each store returned here works on the
     * same values.
     */
    public static SettingsStore getInstance(Context context) {
        return new SettingsStore(context);
    }

    /**
     * Writes the values the settings screens assume: theme 0, normal animation speed (2), size 50,
     * alpha 35 and style 0.
     */
    public void initDefaultSettings() {
        setTheme(0);
        // 2 is normal speed, 250 ms in MenuAnimator.
        setAnimation(2);
        setSize(50);
        setAlpha(35);
        setStyle(0);
    }

    /**
     * Gesture defaults: a tap opens the panel (1026), a double tap shows recent apps (1019) and a
     * long press hides the button (1027).
     */
    public void initOneClick() {
        putInt("one_click", 1026);
        putInt("double_click", 1019);
        putInt("long_press", 1027);
    }

    public int getTheme() {
        return getInt("theme");
    }

    public void setTheme(int theme) {
        putInt("theme", theme);
    }

    public int getAnimation() {
        return getInt("animation");
    }

    public void setAnimation(int animation) {
        putInt("animation", animation);
    }

    public int getSize() {
        return getInt("size");
    }

    public void setSize(int size) {
        putInt("size", size);
    }

    public int getAlpha() {
        return getInt("alpha");
    }

    public void setAlpha(int alpha) {
        putInt("alpha", alpha);
    }

    public int getStyle() {
        return getInt("style");
    }

    public void setStyle(int style) {
        putInt("style", style);
    }

    public int getInt(String key) {
        // -1 stands for unset, so a stored -1 reads the same as no value.
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        // commit() writes to disk before returning, on the calling thread.
        preferences.edit().putInt(key, value).commit();
    }

    public String getString(String key) {
        // null, not an empty string, marks an unset key.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
