/*
 * Builds one shared set of action entries, each a ListItem with a fixed numeric ID from 1000 to
 * 1029, a label and an icon, and hands out different groupings of them. init must run first: it
 * stores the Context that loadIcon reads drawables through, and it fills every static field that
 * the other methods only read. getItemMap indexes all thirty entries by ID. getToolbarItems and
 * getPanelItems return ordered subsets whose contents depend on the Android version and, for the
 * toolbar, on a page number. Every list and map holds the same ListItem instances, so a status set
 * on an entry is seen through all of them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.selnerio.iapps.assistivetouch.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Suppresses the lint hint to use a sparse array in place of the Integer-keyed HashMap built in
 * getItemMap.
 */
@SuppressLint({"UseSparseArrays"})
public class ActionRegistry
{
  // Set by init and dereferenced by loadIcon, so calling loadIcon before init fails with a
  // NullPointerException.
  private static Context appContext;
  // The entry fields stay null until init runs, and each later init call replaces them with new
  // instances, so references taken earlier keep the old objects.
  public static ListItem addItem;
  public static ListItem airplaneItem;
  public static ListItem appsItem;
  public static ListItem autoRotateItem;
  public static ListItem backItem;
  public static ListItem backSettingItem;
  public static ListItem backSettingTaggedItem;
  public static ListItem bluetoothItem;
  public static ListItem brightnessItem;
  public static ListItem cameraItem;
  public static ListItem cleanItem;
  public static ListItem dataItem;
  public static ListItem deviceItem;
  public static ListItem favorItem;
  public static ListItem flashlightItem;
  public static ListItem hideButtonItem;
  public static ListItem homeItem;
  public static ListItem locationItem;
  public static ListItem lockItem;
  public static ListItem noneItem;
  public static ListItem notificationItem;
  public static ListItem openPanelItem;
  public static ListItem powerItem;
  public static ListItem recentItem;
  public static ListItem screenshotItem;
  public static ListItem soundItem;
  public static ListItem soundModeItem;
  public static ListItem volumeDownItem;
  public static ListItem volumeUpItem;
  public static ListItem wifiItem;

  // IDs run from 1000 to 1029 with no gaps or repeats, and getItemMap uses the same numbers as
  // keys, so a new entry needs a matching put there. Some entries get an extra integer argument,
  // and backSettingTaggedItem also gets a string tag equal to its ID. The entries with IDs 1011,
  // 1013 and 1014 have empty labels.
  public static void init(Context paramContext)
  {
    appContext  =paramContext;
    homeItem = new ListItem(1000, "Home", loadIcon(R.drawable.ic_home));
    deviceItem = new ListItem(1001, "Device", loadIcon(R.drawable.ic_device));
    lockItem = new ListItem(1002, "Lock", loadIcon(R.drawable.ic_lock_screen));
    favorItem = new ListItem(1003, "Favor", loadIcon(R.drawable.ic_favorite));
    locationItem = new ListItem(1004, "Location", loadIcon(R.drawable.ic_near_me_white_36dp), 1);
    wifiItem = new ListItem(1005, "Wi-Fi", loadIcon(R.drawable.ic_wifi_white_36dp), 1);
    airplaneItem = new ListItem(1006, "Airplane", loadIcon(R.drawable.ic_airplanemode_active_white_36dp), 1);
    bluetoothItem = new ListItem(1007, "Bluetooth", loadIcon(R.drawable.ic_bluetooth_white_36dp), 1);
    autoRotateItem = new ListItem(1008, "Auto Rote", loadIcon(R.drawable.rote_list), 1);
    cleanItem = new ListItem(1009, "Clean", loadIcon(R.drawable.clean_anim_list));
    flashlightItem = new ListItem(1010, "Flashlight", loadIcon(R.drawable.ic_highlight_white_36dp), 0);
    backSettingItem = new ListItem(1011, "", loadIcon(R.drawable.ic_back_setting));
    soundModeItem = new ListItem(1012, "Sound Mode", loadIcon(R.drawable.sound_mode_list), 2);
    addItem = new ListItem(1013, "", loadIcon(R.drawable.action_add));
    backSettingTaggedItem = new ListItem(1014, "", loadIcon(R.drawable.ic_back_setting), 1, "1014");
    volumeUpItem = new ListItem(1015, "Volume Up", loadIcon(R.drawable.ic_volume_up));
    volumeDownItem = new ListItem(1016, "Volume Down", loadIcon(R.drawable.ic_volume_down));
    brightnessItem = new ListItem(1017, "Brightness", loadIcon(R.drawable.ic_brightness_auto));
    notificationItem = new ListItem(1018, "Notification", loadIcon(R.drawable.ic_notification));
    recentItem = new ListItem(1019, "Recent", loadIcon(R.drawable.ic_recent_white));
    appsItem = new ListItem(1020, "Apps", loadIcon(R.drawable.ic_apps_white_36dp));
    screenshotItem = new ListItem(1021, "Screenshot", loadIcon(R.drawable.ic_add_a_photo_white_36dp));
    backItem = new ListItem(1022, "Back", loadIcon(R.drawable.ic_details_white_36dp));
    powerItem = new ListItem(1023, "Power", loadIcon(R.drawable.ic_power_settings_new_white_36dp));
    soundItem = new ListItem(1024, "Sound", loadIcon(R.drawable.ic_volume_up_white_36dp));
    dataItem = new ListItem(1025, "Data", loadIcon(R.drawable.ic_swap_vert_white_36dp));
    openPanelItem = new ListItem(1026, "Open Panel", loadIcon(R.drawable.ic_open_in_new_white_36dp));
    hideButtonItem = new ListItem(1027, "Hide Button", loadIcon(R.drawable.ic_filter_center_focus_white_36dp));
    cameraItem = new ListItem(1028, "Camera", loadIcon(R.drawable.ic_camera_alt_white_36dp));
    noneItem = new ListItem(1029, "None", loadIcon(R.drawable.ic_close_white_36dp));
  }

  // Resolves the drawable through the stored Context using Context.getDrawable, which the platform
  // added in API level 21.
  public static Drawable loadIcon(int drawableId)
  {
    return appContext.getDrawable(drawableId);
  }

  // Builds a fresh map on each call, with one key per field, each mapped to the item of that ID.
  // The values are the shared instances, so a caller can change an item's state, but adding or
  // removing keys affects only its own map. If init has not run, every value is null.
  public static HashMap<Integer, ListItem> getItemMap() {
    HashMap<Integer, ListItem> localHashMap = new HashMap<>();

    localHashMap.put(1013, addItem);
    localHashMap.put(1000, homeItem);
    localHashMap.put(1001, deviceItem);
    localHashMap.put(1002, lockItem);
    localHashMap.put(1003, favorItem);
    localHashMap.put(1004, locationItem);
    localHashMap.put(1005, wifiItem);
    localHashMap.put(1006, airplaneItem);
    localHashMap.put(1007, bluetoothItem);
    localHashMap.put(1008, autoRotateItem);
    localHashMap.put(1009, cleanItem);
    localHashMap.put(1010, flashlightItem);
    localHashMap.put(1025, dataItem);
    localHashMap.put(1012, soundModeItem);
    localHashMap.put(1015, volumeUpItem);
    localHashMap.put(1016, volumeDownItem);
    localHashMap.put(1017, brightnessItem);
    localHashMap.put(1014, backSettingTaggedItem);
    localHashMap.put(1011, backSettingItem);
    localHashMap.put(1018, notificationItem);
    localHashMap.put(1019, recentItem);
    localHashMap.put(1020, appsItem);
    localHashMap.put(1021, screenshotItem);
    localHashMap.put(1022, backItem);
    localHashMap.put(1023, powerItem);
    localHashMap.put(1024, soundItem);
    localHashMap.put(1026, openPanelItem);
    localHashMap.put(1027, hideButtonItem);
    localHashMap.put(1029, noneItem);
    localHashMap.put(1028, cameraItem);

    return localHashMap;
  }

  // Returns the toolbar entries in display order, and index 0 is always null, so real entries
  // start at index 1. On API 21 or later, page 0 yields 24 elements: null, home, recent, back,
  // notification, lock, device, favor, thirteen toggles and controls, apps, screenshot and power.
  // Any other page yields 22. Add, the two back-setting entries, open panel, hide button, camera
  // and none never appear here.
  public static ArrayList<ListItem> getToolbarItems(int page)
  {
    ArrayList<ListItem> localArrayList = new ArrayList<>();

    localArrayList.add(null);
    localArrayList.add(homeItem);
    localArrayList.add(recentItem);

    // Back and notification are only offered from API 16 (Jelly Bean) up; below that, every later
    // entry sits two positions earlier.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      localArrayList.add(backItem);
      localArrayList.add(notificationItem);
    }

    localArrayList.add(lockItem);

    // Device and favor are included only on page 0, which also shifts later positions.
    if (page == 0)
    {
      localArrayList.add(deviceItem);
      localArrayList.add(favorItem);
    }

    localArrayList.add(locationItem);
    localArrayList.add(wifiItem);
    localArrayList.add(airplaneItem);
    localArrayList.add(bluetoothItem);
    localArrayList.add(autoRotateItem);
    localArrayList.add(cleanItem);
    localArrayList.add(flashlightItem);
    localArrayList.add(dataItem);
    localArrayList.add(soundItem);
    localArrayList.add(soundModeItem);
    localArrayList.add(volumeUpItem);
    localArrayList.add(volumeDownItem);
    localArrayList.add(brightnessItem);

    localArrayList.add(appsItem);

    // Screenshot and power need API 21 (Lollipop) or later, and when present they are always last.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      localArrayList.add(screenshotItem);
      localArrayList.add(powerItem);
    }

    return localArrayList;
  }

  // Unlike the toolbar, this list starts with the none entry rather than null, takes no page
  // number and includes back and notification on every version. It holds 14 entries on API 21 or
  // later and 12 otherwise.
  public static ArrayList<ListItem> getPanelItems() {
    ArrayList<ListItem> localArrayList = new ArrayList<>();

    localArrayList.add(noneItem);

    localArrayList.add(openPanelItem);
    localArrayList.add(hideButtonItem);

    localArrayList.add(homeItem);
    localArrayList.add(recentItem);
    localArrayList.add(backItem);
    localArrayList.add(notificationItem);

    localArrayList.add(lockItem);
    localArrayList.add(cameraItem);

    localArrayList.add(cleanItem);
    localArrayList.add(flashlightItem);

    localArrayList.add(appsItem);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      localArrayList.add(screenshotItem);
      localArrayList.add(powerItem);
    }
    return localArrayList;
  }
}
