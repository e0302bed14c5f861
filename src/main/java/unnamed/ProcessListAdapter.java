package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;

import java.util.List;

/**
 * List of running apps found by the boost scan: icon, name, memory size and a check. Unchecking an
 * app disables its record, so Clean leaves it running.
 */
public class ProcessListAdapter extends ArrayAdapter<AppRecord> {

    public ProcessListAdapter(Context context, List<AppRecord> processes) {
        // Resource 0 is never inflated, because getView always inflates row_process itself.
        super(context, 0, processes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its children, and every field is overwritten below, so nothing from
        // an earlier item shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_process, parent, false);
        }
        final AppRecord process = getItem(position);
        ((ImageView) convertView.findViewById(R.id.row_process_icon)).setImageDrawable(process.getIcon());
        ((TextView) convertView.findViewById(R.id.row_process_name)).setText(process.getName());
        ((TextView) convertView.findViewById(R.id.row_process_size)).setText(MemoryFormatter.formatBytes(process.getMemoryBytes()));
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.row_process_check);
        check.setChecked(process.isEnabled());
        // A click listener, not a change listener, so rebinding a reused row changes no record.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box after the click has toggled it, so the record always matches what
                // the user sees.
                process.setEnabled(check.isChecked());
            }
        });
        return convertView;
    }
}
