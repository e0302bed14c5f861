package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Serializable record for one app entry; time and enabled are kept as given, and only enabled can
 * change afterwards. The icon is not serialized.
 */
public class AppRecord implements Serializable {
    private String name;
    private transient Drawable icon;
    private long time;
    private boolean enabled;
    private String path;

    public AppRecord(String name, Drawable icon, long time, boolean enabled, String path) {
        this.name = name;
        this.icon = icon;
        this.time = time;
        this.enabled = enabled;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPath() {
        return path;
    }
}
