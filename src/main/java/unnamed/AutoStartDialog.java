/*
 * Asks the user whether to open the device's auto-start settings, reusing the deactivate layout
 * with its texts replaced. Back presses and outside taps cannot cancel it. Confirming asks
 * MainActivity to open those settings, schedules the guide screen to start one second later, and
 * dismisses the dialog at once. Cancelling only dismisses. The dialog shows itself at the end of
 * the constructor.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.GuildActivity;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class AutoStartDialog extends Dialog {
    private MainActivity activity;


    public AutoStartDialog(MainActivity activity) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_deactive);
        // With both flags false, the two buttons are the dialog's only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView btCancel = (TextView) findViewById(R.id.btCancel);
        TextView btOK = (TextView) findViewById(R.id.btOK);
        btOK.setText(this.activity.getString(R.string.text_autostart_dialog_btn_goset));
        btCancel.setText(this.activity.getString(R.string.str_cancel));
        btOK.setTypeface(MainActivity.mediumTypeface);
        btCancel.setTypeface(MainActivity.mediumTypeface);
        TextView textView = (TextView) findViewById(R.id.txtTitle);
        textView.setText(this.activity.getString(R.string.text_reset_initset_dialog_message));
        // The size is 20sp and scales with the user's font setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        textView.setTypeface(MainActivity.regularTypeface);

        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AutoStartDialog.this.dismiss();

            }
        });
        btOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.openAutoStartSettings();
                // The Handler is bound to the thread running the click, which is the main thread,
                // and the guide starts 1000 ms later. It still starts after the dialog is
                // dismissed, because the Runnable holds the activity rather than the dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, GuildActivity.class);
                        // open the guide without a transition animation
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivity(intent);
                    }
                }, 1000L);
                dismiss();
            }
        });
        show();
    }
}
