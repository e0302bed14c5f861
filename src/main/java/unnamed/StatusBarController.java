package unnamed;

import android.content.Context;

/**
 * Pulls the notification shade down through the platform's status bar service, which needs the
 * EXPAND_STATUS_BAR permission.
 */
public class StatusBarController {
    private Context context;

    public StatusBarController(Context context) {
        this.context = context;
    }

    /**
     * expandNotificationsPanel is not in the public SDK, so it is called by reflection on the
     * "statusbar" service. A failure is only logged.
     */
    public void expand() {
        Object statusBar = context.getSystemService("statusbar");
        try {
            // The method is looked up by name at run time. If it is missing or not allowed, the
            // catch logs it and nothing else happens.
            statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
