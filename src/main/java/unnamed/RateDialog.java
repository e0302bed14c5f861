/*
 * Asks the user to rate the app, attached to StartActivity. Exit finishes the activity without
 * dismissing the dialog. Rate opens the app's store listing through an ACTION_VIEW intent, records
 * the rating with both ActivityUtils and the application object, shows a thank-you toast and
 * dismisses. The caller must call show(), and outside taps cancel it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.StartActivity;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class RateDialog extends Dialog {

    private StartActivity activity;
    private EasyTouchApplication app;

    public RateDialog(final StartActivity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        app = (EasyTouchApplication) activity.getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);
        setCanceledOnTouchOutside(true);
        TextView btExit = (TextView) findViewById(R.id.btExit);
        TextView btRate = (TextView) findViewById(R.id.btRate);
        btExit.setTypeface(MainActivity.mediumTypeface);
        btRate.setTypeface(MainActivity.mediumTypeface);
        TextView tvRateTitle = (TextView) findViewById(R.id.tvRateTitle);
        TextView tvRateContent = (TextView) findViewById(R.id.tvRateContent);
        tvRateTitle.setTypeface(MainActivity.mediumTypeface);
        tvRateContent.setTypeface(MainActivity.regularTypeface);
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        btRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built from getPackageName(), so it points at whichever package is
                // running.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                ActivityUtils.markRated(activity);
                ToastHelper.showToast(activity, "Thank for your rating and comment :)", Toast.LENGTH_LONG);
                // Both marks are made as soon as the store intent is started; nothing here checks
                // that a rating was actually left.
                app.markRated();
                RateDialog.this.dismiss();
            }
        });
    }
}
