package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * The torch through the back camera. The camera is held while the torch is on and given back
 * when it goes off.
 */
public class FlashlightController {
    private Camera camera;
    private boolean on;

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        if (on) {
            // Camera.open() with no argument takes the first back-facing camera.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // Some devices light the torch only while a preview runs, and a preview needs a target.
            try {
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (java.io.IOException e) {
                // A failed preview target is only logged; the preview is still started.
                e.printStackTrace();
            }
            camera.startPreview();
        } else {
            release();
        }
        // Set after the camera work, so an exception above leaves the flag as it was. On the off
        // path, release has already set it false.
        this.on = on;
    }

    /**
     * Turns the torch off and gives the camera back; does nothing when it is not held.
     */
    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        on = false;
    }
}
