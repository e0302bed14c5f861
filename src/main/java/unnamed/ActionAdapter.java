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
 * Grid of actions to pick from, icon over name in row_action. The toolbar list starts with a null
 * slot, which shows as the None action.
 */
public class ActionAdapter extends ArrayAdapter<ListItem> {

    public ActionAdapter(Context context, int resource, List<ListItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Always inflates row_action, whatever resource the constructor was given; that resource
        // only goes to ArrayAdapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_action, parent, false);
        }
        ListItem item = getItem(position);
        // A null slot, like the first one in the toolbar list, draws as ActionRegistry.noneItem.
        // The list itself keeps the null.
        if (item == null) {
            item = ActionRegistry.noneItem;
        }
        ((ImageView) convertView.findViewById(R.id.row_action_icon)).setImageDrawable(item.getIcon());
        ((TextView) convertView.findViewById(R.id.row_action_name)).setText(item.getName());
        return convertView;
    }
}
