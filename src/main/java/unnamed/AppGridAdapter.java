/*
 * Feeds a grid of AppEntry objects, where each cell shows the entry's title and an icon that
 * Picasso loads from the entry's icon URL. The constructor keeps the caller's list by reference,
 * so getCount and getView see later changes to it. Cells are recycled, and each one carries a
 * ViewHolder in its tag so its child views are looked up only once.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {

    private Context context;
    ArrayList<AppEntry> items;

    public AppGridAdapter(Context context, ArrayList<AppEntry> items) {
        this.context = context;
        this.items = items;
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated and its two child views cached only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_single, null);
            holder = new ViewHolder();
            holder.label = (TextView)convertView.findViewById(R.id.grid_text);
            holder.icon = (ImageView)convertView.findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Both text and icon are set on every call, new or recycled, so a reused cell never keeps
        // the previous entry's content.
        holder.label.setText(items.get(position).title);
        Picasso.with(context).load(items.get(position).getIconUrl())
                .into(holder.icon);
        return convertView;
    }

    public class ViewHolder {
        TextView label;
        ImageView icon;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list changes.
        return position;
    }

}
