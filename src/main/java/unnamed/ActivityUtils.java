package unnamed;

import android.app.Activity;

import com.selnerio.iapps.assistivetouch.R;

/**
 * Screen transitions shared by the settings activities, and the rating mark.
 */
public class ActivityUtils {

    /**
     * Call right after startActivity: the new screen slides in from the right over the current
     * one.
     */
    public static void applyEnterTransition(Activity activity) {
        // 0 for the exit animation keeps the current screen still underneath.
        activity.overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * Call right after finish() or super.onBackPressed(): the closing screen slides out to the
     * right, uncovering the one below.
     */
    public static void applyExitTransition(Activity activity) {
        // 0 for the enter animation leaves the uncovered screen without an animation of its own.
        activity.overridePendingTransition(0, R.anim.activity_exit);
    }

    /**
     * Records that the user went to rate the app, under PreferenceHelper's isRate key.
     */
    public static void markRated(Activity activity) {
        // Only ever set to true here; nothing in this class clears it.
        PreferenceHelper.getInstance(activity).putBoolean(PreferenceHelper.isRate, true);
    }
}
