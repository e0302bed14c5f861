package unnamed;

import android.os.Handler;
import android.view.View;

/**
 * Tells single from double clicks: a first click waits 200 ms, and a second click within that time
 * cancels the single-click action by resetting the counter.
 */
public abstract class MultiClickListener implements View.OnClickListener {

    private int clickCount;   // number of clicks

    // Bound to the looper of the thread that creates the listener, such as the UI thread; one
    // handler lets a double click take back the pending single click.
    private final Handler handler = new Handler();

    @Override
    public void onClick(final View v) {
        // Increments when it is clicked
        // 1 is single click and 2 is double click.
        clickCount++;

        // A runnable to perform single click
        Runnable mRunnable = new Runnable() {

            @Override
            public void run() {

                // If a second click already reset the counter to zero, the delayed single-click
                // does nothing.
                if (clickCount != 0) {
                    clickCount = 0;
                    // The clicked view must be a FloatingButton, otherwise the cast throws.
                    onSingleClick((FloatingButton) v);
                }
            }
        };

        if (clickCount == 1) {

            // Post mRunnable after a 200 ms delay
            handler.postDelayed(mRunnable, 200);
        } else if (clickCount == 2) {

            // Reset clickCount and drop the pending mRunnable
            clickCount = 0;
            handler.removeCallbacksAndMessages(null);

            onDoubleClick((FloatingButton) v);
        }
    }

    public abstract void onSingleClick(FloatingButton v);

    public abstract void onDoubleClick(FloatingButton v);

}
