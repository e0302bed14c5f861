package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Serializable record for one app entry; size and enabled are kept as given, and only enabled can
 * change afterwards. The icon is not serialized.
 */
public class AppRecord implements Serializable {
    private String name;
    private transient Drawable icon;
    private long memoryBytes;
    private boolean enabled;
    private String packageName;

    public AppRecord(String name, Drawable icon, long memoryBytes, boolean enabled, String packageName) {
        this.name = name;
        this.icon = icon;
        this.memoryBytes = memoryBytes;
        this.enabled = enabled;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public long getMemoryBytes() {
        return memoryBytes;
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

    public String getPackageName() {
        return packageName;
    }
}
