/*
 * Starts another installed app's launcher activity by package name and reports success as a
 * boolean.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class AppLauncher
{
  Context context;
  PackageManager packageManager;

  public AppLauncher(Context context)
  {
    this.context = context;
    packageManager = context.getPackageManager();
  }

  /**
   * Returns false when the package has no launch intent, as when it is not installed or has no
   * launcher activity. Also returns false when starting it throws ActivityNotFoundException, after
   * showing a short toast.
   */
  public boolean launchApp(String packageName)
  {
    Intent intent = packageManager.getLaunchIntentForPackage(packageName);

    if (intent == null) {
        return false;
    }

    try
    {
      context.startActivity(intent);

      return true;
    }
    catch (ActivityNotFoundException e)
    {
      ToastHelper.showToast(context, "Not found", Toast.LENGTH_SHORT);
    }
    return false;
  }
}
