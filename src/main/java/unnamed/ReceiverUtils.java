/*
 * Reports whether any installed broadcast receiver matches an intent, using the package manager; a
 * null or empty result counts as none.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverUtils {

    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        final List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return ((list != null) && (list.size() > 0));
    }

}
