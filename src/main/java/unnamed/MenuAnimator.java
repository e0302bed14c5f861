package unnamed;

import android.view.View;

/**
 * Animates the panel's page changes: a sub page grows out of the slot that opened it and shrinks
 * back into it, and the main page grows back in its place. The speed is the one chosen in the
 * display settings (1 smooth, 2 normal, 3 quick).
 */
public class MenuAnimator {

    /**
     * Shows the page, growing it out of the slot at position.
     */
    public static void slideIn(View container, int shape, int position) {
        setPivot(container, position);
        container.setScaleX(0f);
        container.setScaleY(0f);
        container.setAlpha(0f);
        container.setVisibility(View.VISIBLE);
        container.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(getDuration(container)).start();
    }

    /**
     * Shrinks the page into the slot at position and hides it when done.
     */
    public static void slideOut(final View container, int shape, int position) {
        setPivot(container, position);
        container.animate().scaleX(0f).scaleY(0f).alpha(0f)
                .setDuration(getDuration(container))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden, then restored to full size for the next time it shows.
                        container.setVisibility(View.GONE);
                        container.setScaleX(1f);
                        container.setScaleY(1f);
                        container.setAlpha(1f);
                    }
                }).start();
    }

    /**
     * Shows the main page again, growing it from the slot the sub page was opened from.
     */
    public static void slideBackToMain(View container, int shape, int position) {
        slideIn(container, shape, position);
    }

    /**
     * Puts the pivot on the slot at position, counted row by row in a grid of three columns and
     * three rows. The shape callers pass is not needed for this. Every page fills the panel, so
     * the panel's size is used: a page not shown yet has not been measured.
     */
    private static void setPivot(View container, int position) {
        View panel = (View) container.getParent();
        float column = position % 3;
        float row = position / 3;
        container.setPivotX(panel.getWidth() * (column + 0.5f) / 3);
        container.setPivotY(panel.getHeight() * (row + 0.5f) / 3);
    }

    private static long getDuration(View container) {
        switch (SettingsStore.getInstance(container.getContext()).getAnimation()) {
            case 1:
                return 400;
            case 3:
                return 150;
            default:
                return 250;
        }
    }
}
