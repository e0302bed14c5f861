/*
 * Shows a grid of icon themes built from the application's theme id list, reports the tapped grid
 * position to a ThemeSelectListener, then closes. The window gets a transparent background and a
 * custom animation style, and outside taps cancel it. The dialog is shown from inside the
 * constructor, so setListener must follow construction before the user taps.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class IconThemeDialog extends Dialog {

	private EasyTouchApplication app;

	private ThemeSelectListener listener;

	public IconThemeDialog(Context context, int theme) {
		super(context, theme);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().getAttributes().windowAnimations = R.style.DialogActivityAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_activity_layout);
		setCanceledOnTouchOutside(true);
		show();
		// The application context is cast to EasyTouchApplication, so this throws
		// ClassCastException in any other application.
		app = (EasyTouchApplication) context.getApplicationContext();
		setContentView(R.layout.theme_activity_layout);
		TextView textView = (TextView) findViewById(R.id.icon_title);
		textView.setTypeface(MainActivity.mediumTypeface);
		GridView gridView = (GridView) findViewById(R.id.theme_activity_gv_icon);
		gridView.setAdapter(new ThemeAdapter(context, 0, app.getThemeIds()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				listener.onThemeSelected(position);
				dismiss();
			}
		});
	}

	public void setListener(ThemeSelectListener listener) {
		this.listener = listener;
	}
}
