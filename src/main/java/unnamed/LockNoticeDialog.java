/*
 * Presents a notice with three body lines and confirm and cancel buttons, and hands each button
 * press to a LockNoticeListener supplied in the constructor. It never calls show() or dismiss()
 * itself. The caller opens it and decides in onConfirm or onCancel whether to close it. The body
 * lines are re-read from the layout and parsed as HTML, so inline markup in their text is
 * rendered.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

public class LockNoticeDialog extends Dialog {
    private Activity activity;
    private LockNoticeListener listener;

    /**
     * Callbacks for the two buttons; neither callback closes the dialog by itself.
     */
    public interface LockNoticeListener {

        void onConfirm();

        void onCancel();
    }

    public LockNoticeDialog(Activity activity, LockNoticeListener listener) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.activity = activity;
        this.listener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lock_notice);
        TextView btCancel = (TextView) findViewById(R.id.btCancel);
        TextView btOK = (TextView) findViewById(R.id.btOK);
        btOK.setTypeface(MainActivity.mediumTypeface);
        btCancel.setTypeface(MainActivity.mediumTypeface);
        TextView tvDialogTitle = (TextView) findViewById(com.google.firebase.R.id.title);
        tvDialogTitle.setTypeface(MainActivity.mediumTypeface);
        TextView tvDialogTitle1 = (TextView) findViewById(R.id.title_1);
        tvDialogTitle1.setTypeface(MainActivity.regularTypeface);
        TextView tvDialogTitle2 = (TextView) findViewById(R.id.title_2);
        tvDialogTitle2.setTypeface(MainActivity.regularTypeface);
        TextView tvDialogTitle3 = (TextView) findViewById(R.id.title_3);
        tvDialogTitle3.setTypeface(MainActivity.regularTypeface);
        // Each line's layout text goes through Html.fromHtml and is set back, so tags in the
        // string resources appear as styling, not as literal text.
        tvDialogTitle1.setText(Html.fromHtml(tvDialogTitle1.getText().toString()));
        tvDialogTitle2.setText(Html.fromHtml(tvDialogTitle2.getText().toString()));
        tvDialogTitle3.setText(Html.fromHtml(tvDialogTitle3.getText().toString()));

        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        btOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onConfirm();
            }
        });
    }
}
