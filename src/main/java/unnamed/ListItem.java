/*
 * Describes one list row: an id, a name, an optional subtitle, an icon and a status number.
 * Identity rests on the id alone, because equals and hashCode look only at id. Two items with the
 * same id therefore count as one in sets, maps and lookups such as indexOf, even when their names
 * or status differ.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Serializable list row, without its icon; status defaults to 1 unless a constructor sets it.
 */
public class ListItem implements Serializable {
    private String name, subtitle;
    private transient Drawable icon;
    private int id;
    private int status = 1;

    /**
     * Leaves status at 1 and subtitle null.
     */
    public ListItem(int id, String name, Drawable icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public ListItem(int id, String name, Drawable icon, int status) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.status = status;
    }

    /**
     * Only this constructor sets subtitle; after either of the other two, getSubtitle returns
     * null.
     */
    public ListItem(int id, String name, Drawable icon, int status, String subtitle) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.status = status;
        this.subtitle = subtitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public boolean equals(Object obj) {
        // Also returns false for null, since instanceof is false for null.
        if (!(obj instanceof ListItem)) {
            return false;
        }
        ListItem item = (ListItem) obj;
        return id == item.getId();
    }

    @Override
    public int hashCode() {
        return id;
    }
}
