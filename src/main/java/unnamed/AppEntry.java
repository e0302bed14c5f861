/*
 * Holds one app's title, package name and icon URL as mutable strings that start empty. The static
 * entries list is shared by every instance; AppGridAdapter reads the title and icon URL.
 */
package unnamed;

import java.util.ArrayList;

public class AppEntry {
    static ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
    public String title = "";
    String packageName = "";
    String iconUrl = "";

    public void setTitle(String title){
        this.title = title;
    }
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
