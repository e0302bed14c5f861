package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;

import java.util.List;

/**
 * Grid of installed apps, icon over name in the given layout (one with the row_action_icon and
 * row_action_name views). It shows the caller's list itself, so apps added to it show after
 * notifyDataSetChanged.
 */
public class AppListAdapter extends ArrayAdapter<InstalledApp> {
    /**
     * Kept because getView inflates the caller's layout itself.
     */
    private int resource;

    public AppListAdapter(Context context, int resource, List<InstalledApp> apps) {
        super(context, resource, apps);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, since every row comes from the same layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // An InstalledApp read back from a parcel has a null icon, which leaves the image view
        // empty.
        InstalledApp app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.row_action_icon)).setImageDrawable(app.getIcon());
        ((TextView) convertView.findViewById(R.id.row_action_name)).setText(app.getName());
        return convertView;
    }
}
