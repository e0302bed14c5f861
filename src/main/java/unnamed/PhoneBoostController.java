package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.selnerio.iapps.assistivetouch.activity.PhoneBoostActivity;
import com.selnerio.iapps.assistivetouch.activity.PhoneBoostDoneActivity;

import java.util.Iterator;
import java.util.List;

/**
 * lastBoostTime is static, so the one-minute cooldown is shared by every instance.
 */
public class PhoneBoostController
{
  public static long lastBoostTime;
  private ActivityManager activityManager;
  private Context context;
  private long memoryBeforeClean;
  private android.app.ActivityManager.MemoryInfo memoryInfo;
  private PackageManager packageManager;
  private List<ActivityManager.RunningAppProcessInfo> runningProcesses;

  public PhoneBoostController(Context paramContext)
  {
    context = paramContext;
    packageManager = context.getPackageManager();
    activityManager = ((ActivityManager)context.getSystemService("activity"));
  }

  public void killProcess(String paramString)
  {
    activityManager.killBackgroundProcesses(paramString);

    Log.d("TEST", "kill " + paramString);
  }

  public void launchBoost(boolean paramBoolean)
  {
    // The true branch hands off to the boost screen; on a repeat within the cooldown it passes
    // extra_clean and leaves the stored time unchanged.
    if (paramBoolean)
    {
      Intent localIntent1 = new Intent(context, PhoneBoostActivity.class);
      localIntent1.setFlags(268435456);

      if (wasBoostedRecently())
        localIntent1.putExtra("extra_clean", true);
      else {
        markBoostTime();
      }
      context.startActivity(localIntent1);
      return;
    }

    // Within the cooldown the background clean is skipped and the done screen is shown with
    // no_boost.
    if (wasBoostedRecently())
    {
      Intent localIntent2 = new Intent(context, PhoneBoostDoneActivity.class);
      localIntent2.setFlags(268435456);
      localIntent2.putExtra("no_boost", true);
      context.startActivity(localIntent2);
      return;
    }

    // The time is stamped before the task starts, so a second call during cleaning already sees
    // the cooldown.
    markBoostTime();
    new MemoryCleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }

  // A boost counts as recent for one minute after the last one.
  public static boolean wasBoostedRecently()
  {
    long l1 = System.currentTimeMillis();
    Log.d("TEST", "Cur: " + l1 + " Last: " + lastBoostTime);
    long l2 = 60000L;
    boolean bool = false;
    // Zero means no boost yet; a negative gap from a clock moved backward also counts as not
    // recent.
    if (lastBoostTime != 0L)
    {
      long l3 = l1 - lastBoostTime;
      bool = false;
      if (l3 <= l2)
      {
        long l4 = l1 - lastBoostTime;
        bool = false;
        if (l4 >= 0L)
          bool = true;
      }
    }
    return bool;
  }

  public static void markBoostTime()
  {
    lastBoostTime = System.currentTimeMillis();
  }

  class MemoryCleanTask extends AsyncTask<Void, Void, Float>
  {
    MemoryCleanTask()
    {
    }

    protected Float cleanMemory(Void[] paramArrayOfVoid)
    {
      memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      memoryBeforeClean = memoryInfo.availMem;

      // Up to API 21 the app process list is used; later the running-services list stands in.
      if (Build.VERSION.SDK_INT <= 21)
      {
        runningProcesses = activityManager.getRunningAppProcesses();

        for (int i = 0; i < runningProcesses.size(); i++)
        {
          // A secondary process is named "package:suffix"; its package is what gets killed.
          String str1 = runningProcesses.get(i).processName.split(":")[0];
          try
          {
            int i1 = packageManager.getApplicationInfo(str1, 0).flags;
          }
          catch (PackageManager.NameNotFoundException localNameNotFoundException)
          {
            localNameNotFoundException.printStackTrace();
          }

          // Skips this app's own process so the boost does not kill itself.
          if (context.getPackageName().equalsIgnoreCase(str1))
            continue;
          killProcess(str1);
        }
      }
      else
      {
        // Newer systems only report running services of other apps.
        Iterator localIterator = activityManager.getRunningServices(2147483647).iterator();
        while (localIterator.hasNext())
        {
          ActivityManager.RunningServiceInfo localRunningServiceInfo = (ActivityManager.RunningServiceInfo)localIterator.next();
          String str2 = null;

          int i1;
          try
          {
            str2 = localRunningServiceInfo.service.getPackageName();
            i1 = packageManager.getApplicationInfo(str2, 0).flags;
          }
          catch (PackageManager.NameNotFoundException localNameNotFoundException)
          {
            // An unknown package falls back to null and is skipped.
            str2 = null;
          }

          if (str2 == null || context.getPackageName().equalsIgnoreCase(str2))
            continue;
          killProcess(str2);
        }
      }
      activityManager.getMemoryInfo(memoryInfo);
      // Freed memory in whole megabytes, e.g. 314572800 bytes gained gives 300; a drop gives a
      // negative value.
      long l = (memoryInfo.availMem - memoryBeforeClean) / 1048576L;
      return Float.valueOf((float)l);
    }

    @Override
    protected Float doInBackground(Void[] paramArrayOfVoid)
    {
      return cleanMemory(paramArrayOfVoid);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onPostExecute(Float paramFloat)
    {
      if (paramFloat.floatValue() > 0.0F)
      {
        // Prints the whole number of megabytes, so 300 shows as "Freed RAM: 300MB".
        ToastHelper.showToast(context, "Freed RAM: " + String.format("%.0f", new Object[] { paramFloat }) + "MB", 0);
      }
      else
      {
        ToastHelper.showToast(context, "Your phone is in good condition.", 0);
      }

      super.onPostExecute(paramFloat);
    }
  }
}
