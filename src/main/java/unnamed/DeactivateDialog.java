/*
 * Builds and at once shows a title-less confirmation dialog. Its OK button calls
 * MainActivity.removeDeviceAdmin with the hosting activity, and its Cancel button only closes the
 * dialog. All setup happens in the constructor, so creating an instance is enough to display it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class DeactivateDialog extends Dialog {

    private Activity activity;

    public DeactivateDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;

        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_deactive);

        TextView btCancel = findViewById(R.id.btCancel);
        TextView btOk = findViewById(R.id.btOK);

        btOk.setTypeface(MainActivity.mediumTypeface);
        btCancel.setTypeface(MainActivity.mediumTypeface);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setTypeface(MainActivity.regularTypeface);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs removeDeviceAdmin before dismiss, so the dialog stays on screen until that
                // call returns.
                MainActivity.removeDeviceAdmin(DeactivateDialog.this.activity);
                dismiss();
            }
        });

        show();
    }
}
