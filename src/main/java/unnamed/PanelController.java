package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.selnerio.iapps.assistivetouch.service.NavigationService;

/**
 * The panel's Home and Recent items.
 */
public class PanelController {
    private Context context;

    public PanelController(Context context) {
        this.context = context;
    }

    /**
     * Goes to the home screen.
     */
    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because context may be a service rather than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the recent-apps screen through the connected NavigationService. Without one, the user
     * is sent to the accessibility settings to turn it on.
     */
    public void showRecents() {
        // With a null instance there is no service to act through, so the settings are opened
        // instead.
        if (NavigationService.instance != null) {
            NavigationService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
        } else {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // NEW_TASK again, since this context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ToastHelper.showToast(context, "Turn on accessibility for Assistive Touch  to use this function", Toast.LENGTH_LONG);
        }
    }
}
