package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the panel's page changes: a sub page grows out of the slot that opened it and shrinks
 * back into it, and the main page grows back in its place. The speed is the one chosen in the
 * display settings (1 smooth, 2 normal, 3 quick).
 */
public class MenuAnimator {

    /**
     * Shows the page, growing it out of the centre of the slot at position on the page it was
     * tapped on.
     */
    public static void growIn(View container, int shape, int position) {
        View page = shownPage(container);
        // position is zero-based while the slot ids start at 1: position 2 looks up
        // menu_sub_3_container.
        View slot = page.findViewById(page.getResources().getIdentifier("menu_sub_" + (position + 1) + "_container", "id", page.getContext().getPackageName()));
        float x = slot.getWidth() / 2f;
        float y = slot.getHeight() / 2f;
        // Adds each ancestor's offset up to the page, so the slot's centre is in page coordinates.
        // For example, a 100×80 slot at left 40 in a row at top 200 gives the pivot (90, 240).
        // slot must lie inside page, or the walk runs past it.
        for (View view = slot; view != page; view = (View) view.getParent()) {
            x += view.getLeft();
            y += view.getTop();
        }
        container.setPivotX(x);
        container.setPivotY(y);
        grow(container);
    }

    private static void grow(View container) {
        // Scale and alpha are zeroed before VISIBLE, so the page never shows at full size for a
        // frame.
        container.setScaleX(0f);
        container.setScaleY(0f);
        container.setAlpha(0f);
        container.setVisibility(View.VISIBLE);
        container.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(getDuration(container)).start();
    }

    /**
     * Shrinks the page back into the point it grew out of and hides it when done.
     */
    public static void shrinkOut(final View container, int shape, int position) {
        // Uses the pivot set when the page grew, so it shrinks back into the same slot.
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
     * Shows the main page again, growing it from the point the sub page, still shown while it
     * shrinks, grew out of.
     */
    public static void growBackToMain(View container, int shape, int position) {
        View page = shownPage(container);
        // The sub page still holds the slot centre from growIn, so the main page grows out of that
        // same point.
        container.setPivotX(page.getPivotX());
        container.setPivotY(page.getPivotY());
        grow(container);
    }

    /**
     * The other page still shown beside container: the page a slot was tapped on, or the sub page
     * going back; the panel's background is no page. Every page fills the panel, so their points
     * need no offset.
     */
    private static View shownPage(View container) {
        ViewGroup panel = (ViewGroup) container.getParent();
        for (int i = 0; i < panel.getChildCount(); i++) {
            View page = panel.getChildAt(i);
            if (page != container && page instanceof ViewGroup && page.getVisibility() == View.VISIBLE) {
                return page;
            }
        }
        // With no other page shown, container stands in for it and its own pivot is used.
        return container;
    }

    private static long getDuration(View container) {
        // Any stored value other than 1 or 3, including -1 when nothing is stored, gives the
        // normal 250 ms.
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
