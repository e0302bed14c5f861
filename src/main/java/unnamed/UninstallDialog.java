/*
 * Confirms an uninstall: the uninstall button asks MainActivity to uninstall the app and then
 * dismisses, and cancel only dismisses. The dialog shows itself at the end of the constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class UninstallDialog extends Dialog {

    private MainActivity activity;

    public UninstallDialog(Activity activity2, int theme) {
        super(activity2, theme);
        // The cast requires the Activity argument to be a MainActivity; anything else throws
        // ClassCastException before the dialog is shown.
        activity = (MainActivity) activity2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uninstall_dialog);
        TextView tvCancel = (TextView) findViewById(R.id.btCancel);
        TextView tvUninstall = (TextView) findViewById(R.id.btOK);
        tvUninstall.setTypeface(MainActivity.mediumTypeface);
        tvCancel.setTypeface(MainActivity.mediumTypeface);
        TextView tvUninstallTitle = (TextView) findViewById(R.id.txt_uninstall_Title);
        tvUninstallTitle.setTypeface(MainActivity.regularTypeface);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uninstallApp runs before dismiss, so the dialog stays on screen while that call
                // runs.
                activity.uninstallApp();
                dismiss();
            }
        });
        show();
    }
}
