package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Listens to the rocket animation of the panel's Clean slot: while the icon flies up its frames run
 * and the label reads "Cleaning...", and at the end the slot is put back as it was and the panel
 * closes.
 */
public class RocketAnimListener implements Animation.AnimationListener {
    private ImageView icon;
    private TextView label;
    private FloatingMenuDialog dialog;
    private CharSequence labelText;

    /**
     * Must be called before the animation starts, with the slot's icon and label and the panel
     * that holds them.
     */
    public void setTargets(ImageView icon, TextView label, FloatingMenuDialog dialog) {
        this.icon = icon;
        this.label = label;
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Saved here so onAnimationEnd can put the slot's own label back.
        labelText = label.getText();
        label.setText("Cleaning...");
        // The Clean icon is an animation-list (clean_anim_list), so the cast holds for this slot.
        ((AnimationDrawable) icon.getDrawable()).start();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationDrawable frames = (AnimationDrawable) icon.getDrawable();
        frames.stop();
        // Back on the first frame, so the slot shows its still icon the next time the panel opens.
        frames.selectDrawable(0);
        label.setText(labelText);
        // Dismissed last, after the icon and label are restored.
        dialog.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
