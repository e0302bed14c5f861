/*
 * Shows a grid of background choices in a dialog and reports the tapped position to a
 * ThemeSelectListener before closing. The constructor sets up the window and shows the dialog. It
 * then swaps in the grid layout and fills it with an adapter built from the application's
 * background ids and the given selected index. setListener should be called right after
 * construction, because a tap calls the listener with no null check.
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

public class ThemeDialog extends Dialog {

    private ThemeSelectListener listener;

    private EasyTouchApplication application;

    public ThemeDialog(Context context, int theme, int selectedIndex) {
        super(context, theme);

        Window window = this.getWindow();
        // Clears the default dialog background so only what the layout draws is visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getAttributes().windowAnimations = R.style.DialogActivityAnimation;
        // requestWindowFeature has to come before setContentView, which is why it precedes the
        // first layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.theme_activity_layout);
        this.setCanceledOnTouchOutside(true);
        this.show();
        // The application context is cast to the app's own Application subclass, so the context
        // must belong to this app.
        application = (EasyTouchApplication) context.getApplicationContext();

        // Replaces the layout set above, and the views below are looked up after this call, so
        // they come from color_activity_layout.
        setContentView(R.layout.color_activity_layout);
        TextView txt = findViewById(R.id.color_title);
        txt.setTypeface(MainActivity.mediumTypeface);
        GridView imgGrid = findViewById(R.id.theme_activity_gv_icon);

        final ThemeAdapter themeAdapter = new ThemeAdapter(context,
                0, application.getBackgroundIds(), selectedIndex);
        imgGrid.setAdapter(themeAdapter);

        imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reports the tapped grid position, then closes the dialog.
                listener.onThemeSelected(position);
                dismiss();
            }
        });
    }

    public void setListener(ThemeSelectListener listener) {
        this.listener = listener;
    }
}
