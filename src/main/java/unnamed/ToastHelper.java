package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Helper class for showing Toast notifications
 * through a single reused Toast.
 */
public class ToastHelper {
    private static Toast toast;
    
    /**
     * Shows a toast message with the given text
     */
    public static void showToast(Context context, String message, int duration) {
        // One Toast is kept for the whole process and reused, so rapid calls replace its text
        // instead of queueing new toasts. It holds the application context, so no screen is kept
        // alive by it.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, duration);
            // Gravity and offset are set only when the toast is created; later calls keep them.
            toast.setGravity(Gravity.BOTTOM, 0, 130);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
