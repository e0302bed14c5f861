package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.selnerio.iapps.assistivetouch.R;

import java.util.List;

/**
 * Grid of themes in row_theme cells, in one of two forms: button icons (drawable ids), or colours
 * with the selected one framed.
 */
public class ThemeAdapter extends ArrayAdapter<Integer> {
    private boolean colorForm;
    /**
     * -1 matches no position, so the icon form never frames a cell.
     */
    private int selectedIndex = -1;

    /**
     * Icon form: each entry is a drawable id.
     */
    public ThemeAdapter(Context context, int resource, List<Integer> iconIds) {
        super(context, resource, iconIds);
    }

    /**
     * Colour form: each entry is a colour, and the cell at selectedIndex shows as selected.
     */
    public ThemeAdapter(Context context, int resource, Integer[] colors, int selectedIndex) {
        super(context, resource, colors);
        this.colorForm = true;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_theme, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.row_theme_icon);
        if (colorForm) {
            // In colour form each Integer is an ARGB colour, not a resource id.
            icon.setImageDrawable(new ColorDrawable(getItem(position)));
        } else {
            icon.setImageResource(getItem(position));
        }
        // Set on every bind, with 0 as transparent, so a recycled cell that was framed loses the
        // frame.
        convertView.setBackgroundColor(position == selectedIndex ? 0xFF2196F3 : 0);
        return convertView;
    }
}
