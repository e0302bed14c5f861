/*
 * Turns the rating layout into an upgrade prompt by overwriting its title, body and both button
 * labels with upgrade strings. Upgrade dismisses and then forwards the clicked view to
 * MainActivity.onUpgradeAppButtonClicked; cancel only dismisses. The caller must call show(), and
 * outside taps cancel it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class UpgradeDialog extends Dialog {

    private MainActivity activity;

    public UpgradeDialog(final MainActivity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);
        setCanceledOnTouchOutside(true);
        TextView tvRateTitle = (TextView) findViewById(R.id.tvRateTitle);
        TextView tvRateContent = (TextView) findViewById(R.id.tvRateContent);
        // The layout's exit and rate button ids serve as cancel and upgrade here, so changing
        // those ids in the shared layout affects both this dialog and RateDialog.
        TextView tvCancel = (TextView) findViewById(R.id.btExit);
        TextView tvUpgrade = (TextView) findViewById(R.id.btRate);
        tvRateTitle.setText(activity.getString(R.string.str_vip_upgrade));
        tvRateContent.setText(activity.getString(R.string.str_vip_content));
        tvCancel.setText(activity.getString(R.string.str_cancel));
        tvUpgrade.setText(activity.getString(R.string.str_upgrade));
        tvRateTitle.setTypeface(MainActivity.mediumTypeface);
        tvRateContent.setTypeface(MainActivity.regularTypeface);
        tvCancel.setTypeface(MainActivity.mediumTypeface);
        tvUpgrade.setTypeface(MainActivity.mediumTypeface);
        tvUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first takes the dialog off screen before the upgrade flow starts.
                dismiss();
                activity.onUpgradeAppButtonClicked(v);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
