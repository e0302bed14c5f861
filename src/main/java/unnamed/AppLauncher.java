package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppLauncher
{
  Context context;
  PackageManager packageManager;

  public AppLauncher(Context paramContext)
  {
    context = paramContext;
    packageManager = context.getPackageManager();
  }

  /**
   * Returns false when the package has no launch intent or the start fails; only the second case
   * shows a toast.
   */
  public boolean launchApp(String paramString)
  {
    Intent localIntent = packageManager.getLaunchIntentForPackage(paramString);

    if (localIntent == null) {
        return false;
    }

    try
    {
      context.startActivity(localIntent);

      return true;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      ToastHelper.showToast(context, "Not found", 0);
    }
    return false;
  }
}
