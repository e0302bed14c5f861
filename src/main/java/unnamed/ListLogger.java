package unnamed;

import android.util.Log;

import java.util.ArrayList;

/**
 * Debug logging of menu item lists.
 */
public class ListLogger {
    
    /**
     * Log a list of items with a consistent format
     */
    public static void logList(String tag, ArrayList<ListItem> items) {
        // The size is logged at error level, presumably so it shows under a stricter log filter;
        // null entries are counted but not listed.
        Log.e("TEST", tag + " SIZE: " + items.size());
        for (ListItem item : items) {
            if (item != null) {
                Log.d("TEST", "List: id = " + item.getId() + " " + item.getName());
            }
        }
    }
}
