package unnamed;

/**
 * What WindowHelper needs from the service that owns the overlay: its window manager, got
 * through the service's own getSystemService so the windows belong to the service.
 */
public interface OverlayHost {
    /**
     * Called with Context.WINDOW_SERVICE, and the result is cast to WindowManager.
     */
    Object getSystemService(String name);
}
