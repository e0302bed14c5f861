/*
 * Checks that ReceiverUtils.hasBroadcastReceiver reports whether any receiver in the app matches
 * an intent.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverUtilsTest {

    /** True only when a receiver (here the manifest's boot receiver) matches the intent. */
    @Test
    public void findsOnlyMatchingReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ReceiverUtils.hasBroadcastReceiver(app,
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName())));
        // Both intents are limited to the app's own package, so only its manifest decides the
        // answer; an action that no receiver declares gives false.
        assertFalse(ReceiverUtils.hasBroadcastReceiver(app,
                new Intent("com.example.NOBODY_LISTENS").setPackage(app.getPackageName())));
    }
}
