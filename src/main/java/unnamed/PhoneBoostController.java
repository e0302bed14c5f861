/*
 * Frees memory by killing other apps' background processes and reports the RAM gained, with a
 * one-minute cooldown that all instances share through a static timestamp. launchBoost chooses
 * between opening the boost screen, opening the done screen, or running MemoryCleanTask on the
 * thread pool. The task reads available memory, kills processes found through running processes or
 * running services depending on the API level, then reads memory again. When it finishes, it shows
 * the difference in megabytes as a toast.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.selnerio.iapps.assistivetouch.activity.PhoneBoostActivity;
import com.selnerio.iapps.assistivetouch.activity.PhoneBoostDoneActivity;

import java.util.Iterator;
import java.util.List;

public class PhoneBoostController
{
  /**
   * Milliseconds since the epoch of the last boost. The value 0 means no boost has happened yet in
   * this process, and wasBoostedRecently treats it that way.
   */
  public static long lastBoostTime;
  private ActivityManager activityManager;
  private Context context;
  /**
   * The background task writes these fields, and each run overwrites them.
   */
  private long memoryBeforeClean;
  private android.app.ActivityManager.MemoryInfo memoryInfo;
  private PackageManager packageManager;
  private List<ActivityManager.RunningAppProcessInfo> runningProcesses;

  public PhoneBoostController(Context context)
  {
    this.context = context;
    packageManager = context.getPackageManager();
    activityManager = ((ActivityManager)context.getSystemService("activity"));
  }

  /**
   * Kills only that package's background processes, through ActivityManager.
   */
  public void killProcess(String packageName)
  {
    activityManager.killBackgroundProcesses(packageName);

    Log.d("TEST", "kill " + packageName);
  }

  /**
   * With openBoostScreen true, the boost screen always opens. Within the cooldown it gets the
   * extra_clean flag and the timestamp is left alone; otherwise the timestamp is reset first. With
   * false, a call within the cooldown opens the done screen with no_boost set. Otherwise the
   * timestamp is set before the task starts, so a second call right after is turned away.
   */
  public void launchBoost(boolean openBoostScreen)
  {
    if (openBoostScreen)
    {
      Intent boostIntent = new Intent(context, PhoneBoostActivity.class);
      boostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      if (wasBoostedRecently())
        boostIntent.putExtra("extra_clean", true);
      else {
        markBoostTime();
      }
      context.startActivity(boostIntent);
      return;
    }

    if (wasBoostedRecently())
    {
      Intent doneIntent = new Intent(context, PhoneBoostDoneActivity.class);
      doneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      doneIntent.putExtra("no_boost", true);
      context.startActivity(doneIntent);
      return;
    }

    markBoostTime();
    new MemoryCleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }

  // A boost counts as recent for one minute after the last one.
  public static boolean wasBoostedRecently()
  {
    // Example: a last boost at 1000 and a current time of 61000 give an elapsed time of 60000,
    // which still counts; at 61001 it no longer does. A negative elapsed time, as after the clock
    // moves back, does not count either.
    long now = System.currentTimeMillis();
    Log.d("TEST", "Cur: " + now + " Last: " + lastBoostTime);
    boolean recent = false;
    if (lastBoostTime != 0L)
    {
      long elapsed = now - lastBoostTime;
      if (elapsed <= 60000L)
      {
        if (elapsed >= 0L)
          recent = true;
      }
    }
    return recent;
  }

  public static void markBoostTime()
  {
    lastBoostTime = System.currentTimeMillis();
  }

  /**
   * As an inner class, the task writes the enclosing object's memory fields directly.
   */
  class MemoryCleanTask extends AsyncTask<Void, Void, Float>
  {
    MemoryCleanTask()
    {
    }

    /**
     * Returns the available memory after killing minus the amount before, in whole megabytes.
     * 1048576 is 1024 * 1024, and the long division truncates before the float conversion. For
     * example, 500 MB available before and 800.7 MB after gives 300. The result is 0 or negative
     * if memory did not grow.
     */
    protected Float cleanMemory(Void[] params)
    {
      memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      memoryBeforeClean = memoryInfo.availMem;

      // Up to API 21, the list of running app processes is used.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
      {
        runningProcesses = activityManager.getRunningAppProcesses();

        for (int i = 0; i < runningProcesses.size(); i++)
        {
          // A secondary process is named "package:suffix"; its package is what gets killed.
          String packageName = runningProcesses.get(i).processName.split(":")[0];
          try
          {
            int flags = packageManager.getApplicationInfo(packageName, 0).flags;
          }
          catch (PackageManager.NameNotFoundException e)
          {
            e.printStackTrace();
          }

          // The app's own package is skipped, so the boost never kills the app itself.
          if (context.getPackageName().equalsIgnoreCase(packageName))
            continue;
          killProcess(packageName);
        }
      }
      else
      {
        // Newer systems only report running services of other apps.
        Iterator<ActivityManager.RunningServiceInfo> iterator = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();
        while (iterator.hasNext())
        {
          ActivityManager.RunningServiceInfo serviceInfo = iterator.next();
          String packageName = null;

          int flags;
          try
          {
            packageName = serviceInfo.service.getPackageName();
            flags = packageManager.getApplicationInfo(packageName, 0).flags;
          }
          catch (PackageManager.NameNotFoundException e)
          {
            // An unknown package falls back to null and is skipped.
            packageName = null;
          }

          // Skips services whose package lookup failed, and the app's own package.
          if (packageName == null || context.getPackageName().equalsIgnoreCase(packageName))
            continue;
          killProcess(packageName);
        }
      }
      // Reuses the same MemoryInfo object, so the earlier available value survives only in
      // memoryBeforeClean.
      activityManager.getMemoryInfo(memoryInfo);
      long freedMb = (memoryInfo.availMem - memoryBeforeClean) / 1048576L;
      return (float) freedMb;
    }

    /**
     * Runs on a background thread; onPostExecute then receives the result on the main thread.
     */
    @Override
    protected Float doInBackground(Void[] params)
    {
      return cleanMemory(params);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onPostExecute(Float freedMb)
    {
      // Only a positive gain is reported as a number; 0 or less shows the good-condition message.
      if (freedMb.floatValue() > 0.0F)
      {
        // Prints the whole number of megabytes, so 300 shows as "Freed RAM: 300MB".
        ToastHelper.showToast(context, "Freed RAM: " + String.format("%.0f", freedMb) + "MB", Toast.LENGTH_SHORT);
      }
      else
      {
        ToastHelper.showToast(context, "Your phone is in good condition.", Toast.LENGTH_SHORT);
      }

      super.onPostExecute(freedMb);
    }
  }
}
