/*
 * Shows a title-less dialog on a transparent window with a grid of the panel actions from
 * ActionRegistry, and reports the tapped one to a listener along with the slot id given at
 * construction. The constructor builds the whole UI and shows the dialog itself, so setListener
 * must be called right after construction and before any tap reaches onItemClick.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class ActionListDialog extends Dialog {
	private OnActionPairSelectedListener listener;

	/**
	 * The dialog is already on screen when this constructor returns.
	 */
	public ActionListDialog(Context context, final int containerId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.select_action_layout);
		TextView textView = (TextView) findViewById(R.id.select_action_tv_title);
		textView.setTypeface(MainActivity.mediumTypeface);

		GridView gridView = (GridView) findViewById(R.id.select_action_gv_icon);
		Log.d("TEST", "Action list : " + ActionRegistry.getPanelItems().size());
		gridView.setAdapter(new ActionAdapter(context, 0, ActionRegistry.getPanelItems()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// containerId is captured at construction, so the slot reported never changes for
				// this dialog's life.
				listener.onActionSelected(containerId, position);
				// The dialog closes only after the listener has run, so the callback still sees it
				// open.
				dismiss();
			}
		});
		show();
	}

	public void setListener(OnActionPairSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnActionPairSelectedListener {
		void onActionSelected(int containerId, int actionIndex);
	}
}
