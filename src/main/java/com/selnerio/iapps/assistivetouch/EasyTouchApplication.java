/*
 * Holds app-wide state. On start it initialises PushService and ActionRegistry, records the
 * purchase state for MainActivity, and opens the share_pre preferences that hold the launch
 * counter. Appearance settings are read from and written to SettingsStore on each call, and the
 * fields only cache the last value. loadLists must run before the list getters return anything: it
 * seeds or reads three JSON id lists from SettingsStore, and rebuildLists turns them into ListItem
 * lists that saveList turns back into JSON.
 */
package com.selnerio.iapps.assistivetouch;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.selnerio.iapps.assistivetouch.activity.MainActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import billing.BillingStandIn;
import unnamed.ActionRegistry;
import unnamed.ListItem;
import unnamed.ListLogger;
import unnamed.PreferenceHelper;
import unnamed.PushService;
import unnamed.SettingsStore;

public class EasyTouchApplication extends Application {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private PackageManager packageManager;

    private int theme;
    private int size;
    private int alpha;
    private int style;
    private int animation;

    private int launchCount;
    private ArrayList<ListItem> favoriteItems=new ArrayList(6);
    private ArrayList<String> favoritePackages = new ArrayList(8);
    private ArrayList<ListItem> mainItems=new ArrayList(6);
    /**
     * Action ids for the main panel, where 0 marks an empty slot. rebuildLists keeps positions, so
     * index n here is index n in mainItems.
     */
    private ArrayList<Integer> mainIds = new ArrayList(6);
    private ArrayList<ListItem> settingItems=new ArrayList(8);
    private ArrayList<Integer> settingIds = new ArrayList(6);
    /**
     * Reads the stored count rather than trusting the field, then writes count plus one with a
     * synchronous commit; a stored 4 becomes 5.
     */
    public void incrementLaunchCount() {
        launchCount = getLaunchCount() + 1;
        editor.putInt("share_pre_launch3", launchCount);
        editor.commit();
    }
    public int getLaunchCount() {
        launchCount = prefs.getInt("share_pre_launch3", 0);
        return launchCount;
    }
    /**
     * Kept in share_pre, while the rating flag in markRated goes through PreferenceHelper instead.
     */
    public void markClickAdsShown() {
        editor.putBoolean("click_ads2", true);
        editor.commit();
    }
    public void markRated() {
        PreferenceHelper.getInstance(this).putBoolean(PreferenceHelper.isRate, true);
    }
    public int getThemeIndex() {
        theme = SettingsStore.getInstance(this).getTheme();
        // Values above 44, the size of getThemeIds, fall back to 0. Negative values pass through,
        // and loadLists reads -1 as the sign that defaults were never written.
        if (theme > getThemeIds().size()) {
            theme = 0;
        }
        Log.d("TEST", "GET THEME = " + theme);
        return theme;
    }
    public void setThemeIndex(int theme) {
        // Each setter updates the cached field and writes straight to SettingsStore; the getters
        // reread the store, so the field is never the source of truth.
        this.theme = theme;
        SettingsStore.getInstance(this).setTheme(theme);
    }
    public int getAnimation() {
        animation = SettingsStore.getInstance(this).getAnimation();
        Log.d("TEST", "GET ANIM = " + animation);
        return animation;
    }
    public void setAnimation(int anim) {
        this.animation = anim;
        SettingsStore.getInstance(this).setAnimation(animation);

    }
    public int getSize() {
        size = SettingsStore.getInstance(this).getSize();
        Log.d("TEST", "GET SIZE = " + size);
        return size;
    }
    public void setSize(int size) {
        Log.d("TEST", "SET SIZE = " + size);
        this.size = size;
        SettingsStore.getInstance(this).setSize(size);
    }
    public int getAlpha() {
        alpha = SettingsStore.getInstance(this).getAlpha();
        Log.d("TEST", "GET ALPHA = " + alpha);
        return alpha;
    }
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        SettingsStore.getInstance(this).setAlpha(alpha);
    }
    public int getStyle() {
        style = SettingsStore.getInstance(this).getStyle();
        return style;
    }
    public void setStyle(int style) {
        this.style = style;
        SettingsStore.getInstance(this).setStyle(style);
    }
    public ArrayList<ListItem>  getMainItems() { return mainItems; }
    public ArrayList<ListItem> getSettingItems() { return settingItems; }

    public ArrayList<ListItem> getFavoriteItems() { return favoriteItems; }
    @Override
    public void onCreate(){
        super.onCreate();

        PushService.builder(this)
                .setDisplayMode(PushService.DisplayMode.Notification)
                .setFlag(false)
                .init();

        // Runs at startup, ahead of any loadLists call; rebuildLists reads ActionRegistry's item
        // map and its shared items.
        ActionRegistry.init(this);

        // Known before the launcher activity shows, as the start screen reads it on back.
        MainActivity.upgradeFlag = BillingStandIn.isPurchased(this);
        PreferenceHelper.getInstance(this).putBoolean(MainActivity.isPremiumKey, MainActivity.upgradeFlag);

        // prefs and editor are only set here, so the launch-count and click-ads methods must not
        // run before onCreate.
        prefs = getSharedPreferences("share_pre", MODE_PRIVATE);
        editor = prefs.edit();
        packageManager=getPackageManager();
        // Primes the launchCount field from storage; the returned value is not used here.
        getLaunchCount();
    }
    public void loadLists() {
        favoriteItems.clear();
        mainItems.clear();
        // A theme of -1 is read as never initialised. The one_click key gets the same check
        // separately, so either can be seeded on its own.
        if (getThemeIndex() == -1) {
            SettingsStore.getInstance(this).initDefaultSettings();
        }
        if (SettingsStore.getInstance(this).getInt("one_click") == -1) {
            SettingsStore.getInstance(this).initOneClick();
        }

        Type intListType=new TypeToken<ArrayList<Integer>>(){}.getType();
        Type stringListType = new TypeToken<ArrayList<String>>(){}.getType();
        String mainJson= SettingsStore.getInstance(this).getString("list_main");
        String settingJson=SettingsStore.getInstance(this).getString("list_setting");
        String favoriteJson=SettingsStore.getInstance(this).getString("list_favor");
        // Only list_main decides between seeding and reading. The setting and favourite lists are
        // read alongside it.
        if (mainJson==null) {
            Log.d("TEST", "INIT List Action");
            // Defaults are built and then saved as JSON, so the next load takes the reading
            // branch.
            initDefaults();
            SettingsStore.getInstance(this).putString("list_main", new Gson().toJson(mainIds));
            SettingsStore.getInstance(this).putString("list_setting", new Gson().toJson(settingIds));
            SettingsStore.getInstance(this).putString("list_favor", new Gson().toJson(favoritePackages));
        } else {
            Log.d("TEST", "GET List Action");
            // Gson builds new ArrayList instances that replace the id lists rather than filling
            // the existing ones.
            mainIds=new Gson().fromJson(mainJson, intListType);
            settingIds=new Gson().fromJson(settingJson,intListType);
            favoritePackages = new Gson().fromJson(favoriteJson, stringListType);
        }
        rebuildLists();
    }
    /**
     * Rebuilds all three item lists from the id lists. Each id gives exactly one entry, so slot
     * indexes match between the stored JSON and the items.
     */
    public void rebuildLists() {
        mainItems.clear();
        settingItems.clear();
        favoriteItems.clear();
        //  Favorite Items: a null entry is an empty slot, otherwise a package name or "1014"
        for (String strId:favoritePackages) {
            if (strId == null) {
                favoriteItems.add(ActionRegistry.addItem);
            } else if (strId.equals("1014")) {
                favoriteItems.add(ActionRegistry.backSettingTaggedItem);
            } else {
                ApplicationInfo app = null;
                try {
                    // A package that is no longer installed throws NameNotFoundException. Its slot
                    // then falls back to addItem, so the position is kept but shown as an empty
                    // slot.
                    app = packageManager.getApplicationInfo(strId,0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (app != null) {
                    // Every installed app shares id 2000 and is told apart by the package name
                    // passed as the last argument.
                    favoriteItems.add(new ListItem(2000,
                            app.loadLabel(packageManager).toString(),
                            app.loadIcon(packageManager),
                            1, strId));
                } else {
                    favoriteItems.add(ActionRegistry.addItem);
                }
            }
        }
        //  Main List
        for (int i:mainIds) {
            // Id 0 becomes a null entry, which saveList turns back into 0.
            if (i == 0) {
                mainItems.add(null);
            } else {
                mainItems.add(ActionRegistry.getItemMap().get(i));
            }
        }
        //  Setting List
        for (int s : settingIds) {
            if(s == 0) {
                settingItems.add(null);
            } else {
                settingItems.add(ActionRegistry.getItemMap().get(s));
            }
        }
    }

    /**
     * Appends the first-run layout: six main action ids, seven setting ids, and nine favourite
     * slots. The first eight slots are empty and the ninth is the "1014" entry.
     */
    public void initDefaults(){

        mainIds.add(0, 1018);
        mainIds.add(1, 1001);
        mainIds.add(2, 1002);
        mainIds.add(3, 1000);
        mainIds.add(4, 1012);
        mainIds.add(5, 1003);

        settingIds.add(0, 1005);
        settingIds.add(1, 1008);
        settingIds.add(2, 1017);
        settingIds.add(3, 1010);
        settingIds.add(4, 1016);
        settingIds.add(5, 1015);
        settingIds.add(6, 1011);

        favoritePackages.add(0, null);
        favoritePackages.add(1, null);
        favoritePackages.add(2, null);
        favoritePackages.add(3, null);
        favoritePackages.add(4, null);
        favoritePackages.add(5, null);
        favoritePackages.add(6, null);
        favoritePackages.add(7, null);
        favoritePackages.add(8, "1014");

    }

    /**
     * Builds a fresh list on each call: four named themes, then ic_touch_01 to ic_touch_40 looked
     * up by name, 44 ids in all. A missing drawable gives id 0 from getIdentifier.
     */
    public ArrayList<Integer> getThemeIds() {
        ArrayList<Integer> icons = new ArrayList<>();

        icons.add(R.drawable.theme_classic);
        icons.add(R.drawable.theme_blue);
        icons.add(R.drawable.theme_white);
        icons.add(R.drawable.theme_blue_ocean);
        for (int i = 1; i <= 40; i++) {
            // %02d pads to two digits, so i = 7 gives "07" and the name ic_touch_07.
            icons.add(getDrawableId("ic_touch_" + String.format(Locale.US, "%02d", i)));
        }
        return icons;
    }
    /**
     * Boxes the backgoundlist integer array resource into Integer objects in the same order.
     */
    public Integer[] getBackgroundIds(){
        int[] ints = getResources().getIntArray(R.array.backgoundlist);

        Integer[] integers = new Integer[ints.length];
        int i = 0;
        for (int anInt : ints) {
            integers[i++] = anInt;
        }
        return integers;
    }
    /**
     * The panel colour picked in ThemeDialog, kept as its index in getBackgroundIds; the first
     * colour until one is picked.
     */
    public int getBackgroundColor() {
        return getBackgroundIds()[PreferenceHelper.getInstance(this).getInt(PreferenceHelper.selectedIndex, 0)];
    }

    public int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }
    public void saveList(String listName, ArrayList<ListItem> items) {

        ListLogger.logList("SAVELIST",items);

        // Main and setting lists are stored as action ids, with 0 for a null slot, mirroring how
        // rebuildLists reads them back.
        if (listName == "list_main" || listName == "list_setting") {
            ArrayList<Integer> ids = new ArrayList();
            for (ListItem item : items) {
                if (item == null) {
                    ids.add(0);
                } else {
                    ids.add(item.getId());
                }
            }
            SettingsStore.getInstance(this).putString(listName, new Gson().toJson(ids));
        } else if (listName == "list_favor") {
            ArrayList<String> ids = new ArrayList();
            for (ListItem item : items) {
                // Each favourite must be non-null, since getSubtitle is called on it; rebuildLists
                // fills empty slots with addItem rather than null.
                ids.add(item.getSubtitle());
            }
            // ids.get(4) throws IndexOutOfBoundsException when fewer than five favourites are
            // passed.
            Log.d("TEST", "Save 4: " + ids.get(4));
            SettingsStore.getInstance(this).putString(listName, new Gson().toJson(ids));
        }
    }
    /**
     * saveInt and loadInt pass keys straight through to SettingsStore, so callers share the store
     * that the settings getters use.
     */
    public void saveInt(String key, int newValue) {
        SettingsStore.getInstance(this).putInt(key, newValue);
    }

    public int loadInt(String key) {
        return SettingsStore.getInstance(this).getInt(key);
    }



}
