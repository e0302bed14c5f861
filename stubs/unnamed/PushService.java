// Stand-in for the push service library (no push server here).
package unnamed;

import android.content.Context;

/**
 * Push messaging client, set up through {@link #builder(Context)}. There is no push server here,
 * so init() registers nothing and no messages arrive.
 */
public class PushService {

    /** How incoming pushes are shown. */
    public enum DisplayMode {
        Notification
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /** Collects the settings and starts the service with init(). */
    public static class Builder {
        private final Context context;
        private DisplayMode displayMode;
        private boolean flag;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setDisplayMode(DisplayMode displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        /** Would register with the push server; there is none here, so nothing is done. */
        public void init() {
        }
    }
}
