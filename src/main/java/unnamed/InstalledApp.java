/*
 * Holds an installed app's name, package name and icon, and can be passed through a Parcel.
 * writeToParcel writes name and then packageName. The CREATOR reads them back in that same order
 * into a fresh instance made with the no-argument constructor.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only name and package name cross the parcel; icon is not written, so a copy read back has a null
 * icon.
 */
public class InstalledApp implements Parcelable {

    private String name;
    private String packageName;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * createFromParcel and newArray only delegate to readEntry and createArray.
     */
    public static final Parcelable.Creator<InstalledApp> CREATOR
            = new Parcelable.Creator() {
        public InstalledApp createFromParcel(Parcel in) {
            return readEntry(in);
        }

        public InstalledApp[] newArray(int size) {
            return createArray(size);
        }

        // Must read the fields in the order writeToParcel writes them; swapping the two reads
        // would put the package name into name.
        public InstalledApp readEntry(Parcel in) {
            InstalledApp item = new InstalledApp();
            item.name = in.readString();
            item.packageName = in.readString();
            return item;
        }

        // Returns a new array of the given size with every slot null.
        public InstalledApp[] createArray(int size) {
            return new InstalledApp[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(packageName);
    }
}
