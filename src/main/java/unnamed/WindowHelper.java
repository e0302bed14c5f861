package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Puts floating buttons on the screen as overlay windows of the host service, hides and shows them
 * while the panel is open, and takes them all off.
 */
public class WindowHelper {

    /**
     * How a button is put on the screen: scale is the size factor it is drawn at.
     */
    public static class TouchConfig {
        public float scale;
    }

    private Context context;
    private WindowManager windowManager;
    private ArrayList<FloatingButton> buttons = new ArrayList<>();

    public WindowHelper(Context context, OverlayHost host) {
        this.context = context;
        windowManager = (WindowManager) host.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Adds the button as its own overlay window, at the left edge a third of the way down the
     * screen the first time, and where it was last dragged to after that. Throws if the button is
     * already on the screen.
     */
    public void addButton(FloatingButton button, TouchConfig config) {
        WindowManager.LayoutParams params;
        // A button added before keeps its WindowManager params with its last dragged x and y, so
        // it comes back where it was.
        if (button.getLayoutParams() instanceof WindowManager.LayoutParams) {
            params = (WindowManager.LayoutParams) button.getLayoutParams();
        } else {
            params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // TOP|LEFT makes x and y offsets from the top-left corner. On a screen 1920 pixels
            // high, y starts at 640.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            params.y = context.getResources().getDisplayMetrics().heightPixels / 3;
        }
        button.setScale(config.scale);
        // The button joins the list only after addView succeeds, so a throwing add leaves the list
        // unchanged.
        windowManager.addView(button, params);
        buttons.add(button);
    }

    public void hideButtons() {
        for (FloatingButton button : buttons) {
            // GONE keeps the windows attached, so showButtons brings them back without adding them
            // again.
            button.setVisibility(View.GONE);
        }
    }

    public void showButtons() {
        for (FloatingButton button : buttons) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes every button's window off the screen; they can be added again later.
     */
    public void removeAll() {
        for (FloatingButton button : buttons) {
            // Every listed button was attached by addButton, so each removeView matches one
            // addView.
            windowManager.removeView(button);
        }
        // Cleared after removal, so the same buttons can be added again.
        buttons.clear();
    }
}
