package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter over a list of panel items. The service keeps one as a field and only refreshes it, so a
 * row is the platform's plain text row.
 */
public class ItemAdapter extends ArrayAdapter<ListItem> {

    public ItemAdapter(Context context, List<ListItem> items) {
        // simple_list_item_1 shows each item's toString() in its single text view.
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
