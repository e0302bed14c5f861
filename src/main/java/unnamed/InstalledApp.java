package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only name and path cross the parcel; icon is not written, so a copy read back has a null icon.
 */
public class AppEntry2 implements Parcelable {

    private String name;
    private String path;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public static final Parcelable.Creator<AppEntry2> CREATOR
            = new Parcelable.Creator() {
        public AppEntry2 createFromParcel(Parcel in) {
            return readEntry(in);
        }

        public AppEntry2[] newArray(int size) {
            return createArray(size);
        }

        // Reads fields in the same order writeToParcel writes them; the two must stay in step.
        public AppEntry2 readEntry(Parcel in) {
            AppEntry2 item = new AppEntry2();
            item.name = in.readString();
            item.path = in.readString();
            return item;
        }

        public AppEntry2[] createArray(int size) {
            return new AppEntry2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(name);
        out.writeString(path);
    }
}
