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
 * Adapter over a list of panel items, one row_item each; a null entry is an empty slot and shows
 * nothing.
 */
public class ItemAdapter extends ArrayAdapter<ListItem> {

    public ItemAdapter(Context context, List<ListItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.row_item_icon);
        TextView name = (TextView) convertView.findViewById(R.id.row_item_name);
        ListItem item = getItem(position);
        if (item == null) {
            icon.setImageDrawable(null);
            name.setText("");
        } else {
            icon.setImageDrawable(item.getIcon());
            name.setText(item.getName());
        }
        return convertView;
    }
}
