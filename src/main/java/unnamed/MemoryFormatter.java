package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.text.DecimalFormat;

/**
 * Memory and formatting utilities.
 */
public class MemoryFormatter {
    
    /**
     * Format bytes to human-readable format (B, KB, MB, GB, TB)
     */
    public static String formatBytes(long sizeBytes) {
        if (sizeBytes <= 0)
            return "0 B";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is floor(log base 1024 of the size). For example, 1536 gives 1 and is shown
        // as "1.5 KB". Sizes of 1024^5 bytes and above would index past "TB" and throw.
        int digitGroups = (int) (Math.log10((double) sizeBytes) / Math.log10(1024.0d));
        String formattedSize = new DecimalFormat("###0.0").format(((double) sizeBytes) / Math.pow(1024.0d, (double) digitGroups));
        // Values of 100 and above in their unit drop the decimal, so 120.5 MB is shown as "120 MB"
        // and 1023.96 KB as "1024 KB" (the format rounds before the decimal is cut).
        if (formattedSize.lastIndexOf(".") >= 3) {
            try {
                formattedSize = formattedSize.substring(0, formattedSize.lastIndexOf("."));
            } catch (Exception e) {
            }
        }
        return formattedSize + " " + units[digitGroups];
    }

    /**
     * Format bytes in MB, the unit the boost screen's label shows, without unit suffix
     */
    public static String formatBytesShort(long sizeBytes) {
        if (sizeBytes <= 0)
            return "0.00";
        int digitGroups = 2;
        String formattedSize = new DecimalFormat("###0.0").format(((double) sizeBytes) / Math.pow(1024.0d, (double) digitGroups));
        if (formattedSize.lastIndexOf(".") >= 3) {
            try {
                return formattedSize.substring(0, formattedSize.lastIndexOf("."));
            } catch (Exception e) {
                return formattedSize;
            }
        }
        return formattedSize;
    }

    /**
     * Get formatted memory usage as "used / total"
     */
    public static String getMemoryUsageText(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalRam = memoryInfo.totalMem;
        long usedRam = totalRam - memoryInfo.availMem;
        return formatBytes(usedRam) + " / " + formatBytes(totalRam);
    }

    /**
     * Calculate memory usage percentage
     */
    public static int getMemoryUsagePercent(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalRam = memoryInfo.totalMem;
        long usedRam = totalRam - memoryInfo.availMem;
        // Gives a whole-number percentage, truncated toward zero. For example, 3 GB used of 4 GB
        // gives 75.
        return (int) ((Float.valueOf((float) usedRam).floatValue() * 100.0f) / Float.valueOf((float) totalRam).floatValue());
    }

    /**
     * Check if an app is a system app
     */
    public static boolean isSystemApp(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Apply all system tweaks at once
     */
    public static void applySystemTweaks(Context context) {
        SystemSettingsHelper.limitBrightness(context);
        SystemSettingsHelper.limitScreenTimeout(context);
        SystemSettingsHelper.setBluetoothEnabled(context, false);
        SystemSettingsHelper.setAutoSyncEnabled(context, false);
    }
}
