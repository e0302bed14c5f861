package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selnerio.iapps.assistivetouch.R;

/**
 * The overlay button: holds floatingview_layout and takes every touch on it. A tap goes to the
 * OnClickListener, a long press to the LongPressListener, and a drag moves the button's window.
 */
public class FloatingButton extends FrameLayout {

    public interface LongPressListener {
        void onLongPress(FloatingButton floatingButton);
    }

    private LongPressListener longPressListener;
    private FloatingMenuDialog popup;
    private WindowManager windowManager;
    /**
     * The platform's slop in pixels for this display; movement within it still counts as a tap.
     */
    private int touchSlop;
    private float downRawX, downRawY;
    /**
     * The window position at touch-down. Moves are applied as offsets from it, not step by step,
     * so rounding never builds up: down at x=100 and a finger 30 px right gives x=130.
     */
    private int downX, downY;
    private boolean dragging;
    private boolean longPressed;

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            // Posted on the UI thread. Needs a listener from setOnLongPressListener before the
            // first touch that is held this long.
            longPressListener.onLongPress(FloatingButton.this);
        }
    };

    public FloatingButton(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * The panel the button opens; a drag closes it if it is showing.
     */
    public void setPopup(FloatingMenuDialog popup) {
        this.popup = popup;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * size is a percentage of the normal icon size (chathead_size), so 100 draws it as designed;
     * alpha runs from 0 (clear) to 1 (solid).
     */
    public void setSizeAndAlpha(int size, float alpha) {
        View icon = findViewById(R.id.floatingview_icon);
        // Multiplied before dividing, then truncated: chathead_size 60 px at size 150 gives 90 px,
        // and at size 33 gives 19.8, so 19. Only the icon is resized, while alpha applies to the
        // whole button.
        int pixels = (int) (getResources().getDimension(R.dimen.chathead_size) * size / 100);
        icon.getLayoutParams().width = pixels;
        icon.getLayoutParams().height = pixels;
        icon.requestLayout();
        setAlpha(alpha);
    }

    /**
     * The children never see touches; the button handles them all itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view must have been added through WindowManager, so its params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                longPressed = false;
                // Cancelled on up, on cancel or when a drag starts. If it fires first, the later
                // up does not also click.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downRawX);
                // Raw values are screen coordinates, so moving the window under the finger does
                // not shift them.
                int dy = (int) (event.getRawY() - downRawY);
                // A finger that moves farther than the touch slop starts a drag, which is neither
                // a tap nor a long press.
                if (!dragging && !longPressed && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    removeCallbacks(longPressRunnable);
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
                if (dragging) {
                    params.x = downX + dx;
                    params.y = downY + dy;
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                // A tap is a down and an up with no drag, ending before the long-press timeout.
                if (!dragging && !longPressed) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                return true;
        }
        return false;
    }
}
