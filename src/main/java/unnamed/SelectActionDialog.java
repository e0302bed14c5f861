/*
 * Lists the toolbar actions for a given index from ActionRegistry in a grid on a transparent,
 * title-less window. It reports the tapped grid position to an OnActionSelectedListener and then
 * closes. The dialog shows itself in the constructor, so setListener must be called right after
 * construction.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class SelectActionDialog extends Dialog {

	private OnActionSelectedListener listener;

	public SelectActionDialog(Context context, int index) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.select_action_layout);
		TextView textView = (TextView) findViewById(R.id.select_action_tv_title);
		textView.setTypeface(MainActivity.mediumTypeface);

		GridView gridView = (GridView) findViewById(R.id.select_action_gv_icon);
		// index only picks which list is shown and is not passed back to the listener, so the
		// caller must keep track of the index it asked for.
		gridView.setAdapter(new ActionAdapter(context, 0, ActionRegistry.getToolbarItems(index)));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onActionSelected(position);
				dismiss();
			}
		});
		show();
	}

	public void setListener(OnActionSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnActionSelectedListener {
		void onActionSelected(int position);
	}
}
