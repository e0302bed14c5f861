/*
 * Frees memory by asking the system to kill the background processes of every other package found
 * running. It returns how far available memory rose, in megabytes. isPackageInstalled separately
 * reports whether a package exists on the device.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

public class ProcessCleaner {
    public static float cleanMemory(Context context, boolean onlySystem) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        PackageManager packageManager = context.getPackageManager();
        mActivityManager.getMemoryInfo(outInfo);
        // Available memory is read before and after the kills, and the result is the difference
        // between the two readings.
        Long availMemoryBeforeKill = Long.valueOf(outInfo.availMem);
        // On Lollipop and earlier, targets come from running app processes, whose process names
        // less any ":suffix" are used as package names. Later versions list processes only
        // partially, so running services are used instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
            for (int i = 0; i < appProcessList.size(); i++) {
                // Everything after the first colon is dropped, so a process named pkg.app:remote
                // gives pkg.app.
                String packageName = appProcessList.get(i).processName.split(":")[0];
                try {
                    int flags = packageManager.getApplicationInfo(packageName, 0).flags;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The app's own package is skipped, ignoring case, so the app does not kill
                // itself.
                if (!context.getPackageName().equalsIgnoreCase(packageName)) {
                    mActivityManager.killBackgroundProcesses(packageName);
                }
            }
        } else {
            // Passing Integer.MAX_VALUE as the limit asks for every running service the call will
            // return.
            List<ActivityManager.RunningServiceInfo> allRunningServices = mActivityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : allRunningServices) {
                String packageName = null;
                try {
                    packageName = runningServiceInfo.service.getPackageName();
                    int flags = packageManager.getApplicationInfo(packageName, 0).flags;
                } catch (PackageManager.NameNotFoundException e) {
                    // An unresolvable service package becomes null and is skipped.
                    packageName = null;
                }
                if (packageName != null && !context.getPackageName().equalsIgnoreCase(packageName)) {
                    mActivityManager.killBackgroundProcesses(packageName);
                }
            }
        }
        mActivityManager.getMemoryInfo(outInfo);
        Long availMemoryAfterKill = Long.valueOf(outInfo.availMem);
        // 1048576 is 1024 × 1024, which turns bytes into MB. The long division runs before the
        // float cast, so 3,670,016 bytes (3.5 MB) returns 3.0. If available memory dropped, the
        // result is negative.
        float result = (float) ((Long.valueOf(availMemoryAfterKill.longValue() - availMemoryBeforeKill.longValue())).longValue() / 1048576);
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean found;
        PackageManager pm = context.getPackageManager();
        try {
            // A NameNotFoundException means the package is not installed. The returned info is not
            // used, only whether the call throws.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }
}
