/*
 * Robolectric tests that run EasyTouchService through a ServiceController and check its floating
 * button, its foreground notification and the slots of its floating panel. Each test follows the
 * same path: it writes settings through SettingsStore, then calls start, then opens the panel by
 * clicking the button, then taps slots that it finds by resource name. The state of the main
 * looper, the window manager shadow and the recorded intents is then read back. The controller and
 * panel fields are shared by the helpers. The start method must run before any helper that reads
 * the button, and openPanel must run before any helper that reads slots. Static fields are cleared
 * after each test.
 */
package com.selnerio.iapps.assistivetouch.service;

import static android.os.Looper.getMainLooper;
import static android.provider.Settings.System.ACCELEROMETER_ROTATION;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.AllAppActivity;
import com.selnerio.iapps.assistivetouch.activity.ShowIconActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.InstalledApp;
import unnamed.FloatingButton;
import unnamed.FloatingMenuDialog;
import unnamed.PhoneBoostController;
import unnamed.SettingsStore;

/**
 * The floating button and its panel, run through the real service, its overlay views and the
 * panel's slots.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceTest {
    /**
     * Ids of the three page containers the helpers take. Each page reuses the same slot ids, so a
     * slot is always looked up inside one page.
     */
    private static final int MAIN = R.id.popup_main_container, SET = R.id.popup_setting_container, FAV = R.id.popup_favor_container;
    /**
     * The saved favourites list: nine entries, where the first eight are null. Tests compare the
     * stored list to it to prove that no favourite is left. For example, adding the app to favour
     * slot 3 puts its package in the third entry.
     */
    private static final String NO_FAVOURITES = "[null,null,null,null,null,null,null,null,\"1014\"]";
    /**
     * The screen expected four times when accessibility is off.
     */
    private static final String ACCESSIBILITY = Settings.ACTION_ACCESSIBILITY_SETTINGS;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start. Later startCommand and destroy calls go through the same service instance.
     */
    private ServiceController<EasyTouchService> controller;
    /**
     * Set by openPanel from the latest dialog. A new dialog, as after a favourite is picked, needs
     * it reassigned.
     */
    private FloatingMenuDialog panel;

    @Before
    public void setUp() {
        // Overlays are allowed by default. The permission test turns this off before start.
        ShadowSettings.setCanDrawOverlays(true);
        // AsyncTask bodies run inline on the calling thread, so their results exist once the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetStatics() {
        // The static outlives a test in the same JVM. Clearing it keeps one test's connected
        // navigation service out of the next test.
        NavigationService.instance = null;
        // With no recorded boost, wasBoostedRecently starts false, so the clean test gets its
        // rocket the first time.
        PhoneBoostController.lastBoostTime = 0;
    }

    @Test
    public void startShowsChosenButtonAndRunningNotification() {
        // Settings are written before start, so the first start reads them.
        SettingsStore settings = SettingsStore.getInstance(app);
        settings.initDefaultSettings();
        settings.setTheme(2);
        settings.setSize(30);
        settings.setAlpha(40);
        EasyTouchService service = start(null);
        ImageView icon = button().findViewById(R.id.floatingview_icon);
        assertEquals(R.drawable.theme_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Size 30 must give 80 percent of the chathead_size dimension as the icon width.
        assertEquals((int) (app.getResources().getDimension(R.dimen.chathead_size) * 80 / 100), icon.getLayoutParams().width);
        // Alpha setting 40 must show as 0.45 on the button view.
        assertEquals(0.45f, button().getAlpha(), 0.001f);
        assertEquals(37, shadowOf(service).getLastForegroundNotificationId());
        // The RemoteViews are inflated into real views so that clicking them fires their pending
        // intents. The started activity is then recorded by the shadow.
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("Touch to open", ((TextView) notification.findViewById(R.id.notification_layout_tv_second)).getText());
        notification.findViewById(R.id.notification_layout_boost_container).performClick();
        assertEquals("PhoneBoostActivity", started());

        // A new start puts new settings on the one button already on screen.
        settings.setTheme(0);
        // A second onStartCommand on the same service, with start id 2.
        controller.startCommand(0, 2);
        assertEquals(R.drawable.theme_classic, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Exactly one attached button proves that the restart updated the existing view instead of
        // adding another one.
        assertEquals(1, windowViews().stream().filter(v -> v instanceof FloatingButton && v.isAttachedToWindow()).distinct().count());
    }

    @Test
    public void withoutOverlayPermissionTheServiceStopsAndShowsNothing() {
        // This overrides setUp before the service is created.
        ShadowSettings.setCanDrawOverlays(false);
        EasyTouchService service = start(null);
        assertNull(button());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tapDoubleTapAndLongPressRunTheirActions() {
        start(null);
        FloatingButton button = button();
        // Connected before the taps so that the double tap's global action is recorded.
        NavigationService navigation = connectNavigation();
        openPanel();
        assertTrue(panel.isShowing());
        assertEquals(View.GONE, button.getVisibility());
        // Dismissing the panel brings the button back only after the looper runs.
        panel.dismiss();
        idle(0);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Two clicks before the 250 ms idle count as a double tap. The panel stays closed, and one
        // global action with code 3 is recorded.
        button.performClick();
        button.performClick();
        idle(250);
        assertFalse(panel.isShowing());
        assertEquals(Arrays.asList(3), shadowOf(navigation).getGlobalActionsPerformed());

        // A drag moves the button and is no tap.
        int y = ((WindowManager.LayoutParams) button.getLayoutParams()).y;
        // Down at y 0 and up at y 100 moves the layout y by the same 100 and opens nothing.
        touch(button, MotionEvent.ACTION_DOWN, 0);
        touch(button, MotionEvent.ACTION_MOVE, 100);
        touch(button, MotionEvent.ACTION_UP, 100);
        idle(250);
        assertFalse(panel.isShowing());
        assertEquals(y + 100, ((WindowManager.LayoutParams) button.getLayoutParams()).y);

        touch(button, MotionEvent.ACTION_DOWN, 0);
        // Holding past the long-press timeout removes the button from the screen.
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        assertNull(button());
    }

    @Test
    public void panelPagesAndSoundPage() {
        // Item codes for the six main slots and seven setting slots. They are stored before start,
        // so the panel builds from them.
        lists("[1024,1001,1002,1000,1012,1003]", "[1005,1008,1017,1010,1016,1015,1011]");
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The volumes are set before the panel opens, so the sound page must show 9 and 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        start(null);
        openPanel();
        View main = page(MAIN), setting = page(SET), favor = page(FAV), sound = page(R.id.popup_sound_container);
        // Main slot 2 opens the setting page, as the visibility checks below prove.
        tap(MAIN, 2);
        // On the 280x280 panel a sub page grows out of the centre of the slot tapped (Device:
        // left of the main page's middle row), and going back the main page grows from there.
        assertEquals(Arrays.asList(52f, 140f), Arrays.asList(setting.getPivotX(), setting.getPivotY()));
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(main.getVisibility(), setting.getVisibility()));
        // The idle of 1000 ms inside tap lets the grow animation end at full scale.
        assertEquals(1f, setting.getScaleX(), 0f);
        // Setting slot 7 leads back to the main page.
        tap(SET, 7);
        assertEquals(Arrays.asList(52f, 140f), Arrays.asList(main.getPivotX(), main.getPivotY()));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(main.getVisibility(), setting.getVisibility()));
        tap(MAIN, 6);
        assertEquals(View.VISIBLE, favor.getVisibility());
        // Favor: the bottom row's right slot.
        assertEquals(Arrays.asList(228f, 228f), Arrays.asList(favor.getPivotX(), favor.getPivotY()));
        // Favour slot 9 leads back to the main page.
        tap(FAV, 9);
        assertEquals(Arrays.asList(228f, 228f), Arrays.asList(main.getPivotX(), main.getPivotY()));
        assertEquals(View.GONE, favor.getVisibility());

        tap(MAIN, 1);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(main.getVisibility(), sound.getVisibility()));
        SeekBar media = panel.findViewById(R.id.main_popup_sound_sb_media), ring = panel.findViewById(R.id.main_popup_sound_sb_ring);
        assertEquals(Arrays.asList(9, 15, 3, 7), Arrays.asList(media.getProgress(), media.getMax(), ring.getProgress(), ring.getMax()));
        // A touch at the right edge of the ring bar sets the ring volume to its maximum of 7. The
        // media volume stays at 9.
        touch(ring, MotionEvent.ACTION_DOWN, 0);
        touch(ring, MotionEvent.ACTION_UP, 0);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Reopening the panel must show the main page again, not the last sub page.
        panel.dismiss();
        openPanel();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(main.getVisibility(), sound.getVisibility()));
    }

    @Test
    public void navigationItemsStartTheirScreensOrGlobalActions() {
        lists("[1001,1000,1002,1004,1006,1025]", "[1020,1021,1028,1018,1019,1022,1023]");
        start(null);
        List<String> started = new ArrayList<>();
        // Main slots 2 to 6 and setting slots 1 to 7 give 12 expected entries. A null entry means
        // the slot closed the panel but started nothing.
        for (int slot = 2; slot <= 6; slot++) {
            started.add(item(MAIN, slot, false));
        }
        for (int slot = 1; slot <= 7; slot++) {
            started.add(item(SET, slot, false));
        }
        // With accessibility off, the last four setting slots open accessibility settings and show
        // the toast.
        assertEquals(Arrays.asList(Intent.ACTION_MAIN, "DeviceAdminActivity", Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                Settings.ACTION_AIRPLANE_MODE_SETTINGS, null, "AllAppActivity", "ScreenShotActivity",
                "android.media.action.STILL_IMAGE_CAMERA", ACCESSIBILITY, ACCESSIBILITY, ACCESSIBILITY, ACCESSIBILITY), started);
        assertEquals("Turn on accessibility for Assistive Touch  to use this function", ShadowToast.getTextOfLatestToast());

        // With the accessibility service on, the global actions go through it. Long presses: Home
        // shows the recent apps, Device the data usage, Location and Airplane their settings.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        NavigationService navigation = connectNavigation();
        // The first five items start no screen. The four recorded global actions come in the order
        // 3, 1, 6, 3.
        List<String> more = Arrays.asList(item(SET, 4, false), item(SET, 5, false), item(SET, 6, false),
                item(SET, 7, false), item(MAIN, 2, true), item(MAIN, 1, true), item(MAIN, 4, true), item(MAIN, 5, true));
        assertEquals(Arrays.asList(null, null, null, null, null, "Settings$DataUsageSummaryActivity",
                Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_AIRPLANE_MODE_SETTINGS), more);
        assertEquals(Arrays.asList(3, 1, 6, 3), shadowOf(navigation).getGlobalActionsPerformed());
    }

    @Test
    public void togglesChangeTheSystemStateAndTheirSlots() {
        // These lists put the toggles in main slot 5 and setting slots 1 to 7.
        lists("[1001,1018,1002,1000,1012,1003]", "[1005,1007,1008,1017,1010,1016,1015]");
        // Rotation and auto brightness start off, and brightness starts at 100, so each toggle has
        // a known first step.
        Settings.System.putInt(app.getContentResolver(), ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS, 100);
        AudioManager audio = app.getSystemService(AudioManager.class);
        start(null);
        openPanel();
        // The first tap labels the slot Silent. The second sets vibrate mode and relabels it
        // Vibrate.
        tap(MAIN, 5);
        assertEquals("Silent", title(MAIN, 5));
        tap(MAIN, 5);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Vibrate", title(MAIN, 5));

        // Main slot 1 opens the setting page here.
        tap(MAIN, 1);
        tap(SET, 1);
        assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
        // Alpha 0.5 marks a toggle that is now off. Slot 5 shows 1 after its tap.
        assertEquals(0.5f, page(SET).findViewById(R.id.menu_sub_1).getAlpha(), 0f);
        tap(SET, 2);
        assertTrue(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
        tap(SET, 3);
        assertEquals(1, system(ACCELEROMETER_ROTATION));
        assertEquals("Auto-rotate", title(SET, 3));
        tap(SET, 4);
        // Starting from 100, the first brightness tap stores 153. The third tap switches to
        // automatic mode.
        assertEquals(153, system(SCREEN_BRIGHTNESS));
        tap(SET, 4);
        tap(SET, 4);
        assertEquals(1, system(SCREEN_BRIGHTNESS_MODE));
        tap(SET, 5);
        assertEquals(1f, page(SET).findViewById(R.id.menu_sub_5).getAlpha(), 0f);
        // Long presses on slots 7 and 6 set music to its maximum of 15 and then to 0. The panel
        // stays open.
        slot(SET, 7).performLongClick();
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        slot(SET, 6).performLongClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(panel.isShowing());

        // Each of these long presses reopens the panel through item and must close it.
        List<String> longPresses = Arrays.asList(item(SET, 1, true), item(SET, 2, true), item(SET, 3, true), item(SET, 4, true));
        assertEquals(Arrays.asList(Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS,
                Settings.ACTION_DISPLAY_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS), longPresses);
    }

    /** Without a Bluetooth adapter the Bluetooth item changes nothing and the panel stays. */
    @Test
    public void bluetoothItemWithoutAnAdapterChangesNothing() {
        // Set before start, so the service sees no adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        lists("[1001,1018,1002,1000,1012,1003]", "[1007,1005,1008,1017,1010,1016,1011]");
        start(null);
        openPanel();
        tap(MAIN, 1);
        tap(SET, 1);
        // The panel stays open on the setting page after the tap.
        assertTrue(panel.isShowing());
        assertEquals(View.VISIBLE, page(SET).getVisibility());
    }

    @Test
    public void cleanFliesTheRocketThenClosesThePanel() {
        // An empty last settings slot (0) just stays hidden.
        lists("[1018,1001,1002,1000,1009,1003]", "[1005,1008,1017,1010,1016,1015,0]");
        start(null);
        openPanel();
        // A slot coded 0 stays GONE.
        assertEquals(View.GONE, page(SET).findViewById(R.id.menu_sub_7).getVisibility());
        // The idle of 1000 ms inside tap lets the clean run finish. The animation has stopped, the
        // panel is closed, and a boost is recorded.
        tap(MAIN, 5);
        ImageView icon = page(MAIN).findViewById(R.id.menu_sub_5);
        assertEquals("Clean", title(MAIN, 5));
        assertFalse(((AnimationDrawable) icon.getDrawable()).isRunning());
        assertFalse(panel.isShowing());
        assertTrue(PhoneBoostController.wasBoostedRecently());

        // Within a minute of the last boost there is no rocket: the panel closes at once.
        openPanel();
        // There is no idle here. Because a boost was just recorded, the click closes the panel and
        // starts the done screen at once.
        slot(MAIN, 5).performClick();
        assertFalse(panel.isShowing());
        assertEquals("PhoneBoostDoneActivity", started());
    }

    @Test
    public void favouriteIsAddedThroughAllAppsLaunchedAndRemoved() {
        // A fake installed app with a launcher activity, label and icon, so that AllAppActivity
        // can list it.
        String notes = "com.example.notes";
        PackageInfo info = new PackageInfo();
        info.packageName = notes;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = notes;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        packages.setApplicationIcon(notes, new ColorDrawable(0xff2e7d32));
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = notes;
        activity.name = notes + ".Main";
        activity.applicationInfo = info.applicationInfo;
        packages.addOrUpdateActivity(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(new ComponentName(notes, activity.name), launcher);
        start(null);
        openPanel();
        tap(MAIN, 6);
        tap(FAV, 3);
        // Favour slot 3 starts the picker with pos 2, the zero-based index of the slot.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(2, pick.getIntExtra("pos", -1));

        GridView grid = Robolectric.buildActivity(AllAppActivity.class, pick).setup().get().findViewById(R.id.app_app_gv_icon);
        // Idling lets the picker load the installed apps into the grid.
        idle(0);
        for (int i = 0; i < grid.getCount(); i++) {
            if (notes.equals(((InstalledApp) grid.getItemAtPosition(i)).getPackageName())) {
                // Clicking the Notes entry makes the picker start the service. That intent is
                // delivered below.
                grid.performItemClick(null, i, i);
            }
        }
        // Delivering the picker's intent to the running service reopens the panel on the favour
        // page.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle(0);
        // The panel is a new dialog, so the field is refreshed before any slot is read.
        panel = (FloatingMenuDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, page(FAV).getVisibility());
        assertEquals("Notes", title(FAV, 3));
        assertEquals(NO_FAVOURITES.replaceFirst("null,null,null", "null,null,\"com.example.notes\""), savedFavourites());
        tap(FAV, 3);
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        openPanel();
        tap(MAIN, 6);
        // A long press on a filled favour slot clears it, and the saved list must return to all
        // empty.
        slot(FAV, 3).performLongClick();
        assertEquals(View.GONE, page(FAV).findViewById(R.id.menu_tv_3).getVisibility());
        assertEquals(NO_FAVOURITES, savedFavourites());
    }

    @Test
    public void hiddenButtonComesBackFromItsNotificationAndStopSavesFavourites() {
        EasyTouchService service = start(null);
        // A long press hides the button and switches the notification text.
        touch(button(), MotionEvent.ACTION_DOWN, 0);
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        assertNull(button());
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("Assistive Touch in here", ((TextView) notification.findViewById(R.id.notification_layout_tv_first)).getText());
        // The notification click starts ShowIconActivity. That activity starts the service, which
        // shows the button again.
        notification.findViewById(R.id.notification_layout_main_container).performClick();
        Robolectric.buildActivity(ShowIconActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(View.VISIBLE, button().getVisibility());

        // The stop action makes the service stop itself.
        controller.withIntent(new Intent("com.truiton.foregroundservice.action.stopforeground")).startCommand(0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The saved favourites are cleared first, so the check after destroy proves that destroy
        // writes them back.
        SettingsStore.getInstance(app).putString("list_favor", null);
        controller.destroy();
        assertNull(button());
        assertEquals(NO_FAVOURITES, savedFavourites());
    }

    /** Stopping the service while its button is hidden takes nothing off the screen twice. */
    @Test
    public void serviceStopsWhileButtonIsHidden() {
        start(null);
        touch(button(), MotionEvent.ACTION_DOWN, 0);
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        assertNull(button());
        // Destroy runs with no button on screen and must still save the favourites.
        controller.destroy();
        assertEquals(NO_FAVOURITES, savedFavourites());
    }

    @Test
    public void bootStartsTheService() {
        // A boot receiver must react by starting the service with the start-foreground action.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(EasyTouchService.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.truiton.foregroundservice.action.startforeground", intent.getAction());
        // The broadcast's intent is fed to start, so the service runs with the same action.
        start(intent);
        assertNotNull(button());
    }

    private EasyTouchService start(Intent intent) {
        // Create and then a first start with start id 1. The idle runs work the service posted.
        controller = Robolectric.buildService(EasyTouchService.class, intent).create().startCommand(0, 1);
        idle(0);
        return controller.get();
    }

    private List<View> windowViews() {
        // The shadow lists every view ever added through the window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** The button on screen; the shadow keeps removed views listed, so only attached ones count. */
    private FloatingButton button() {
        // Idling first lets pending adds and removes settle before the search.
        idle(0);
        for (View view : windowViews()) {
            if (view instanceof FloatingButton && view.isAttachedToWindow()) {
                return (FloatingButton) view;
            }
        }
        return null;
    }

    private NavigationService connectNavigation() {
        // The create call only runs onCreate, so the connection callback is called directly.
        NavigationService navigation = Robolectric.buildService(NavigationService.class).create().get();
        navigation.onServiceConnected();
        return navigation;
    }

    private void openPanel() {
        // The 250 ms wait outlasts the double-tap window, so the single click opens the panel.
        button().performClick();
        idle(250);
        panel = (FloatingMenuDialog) ShadowDialog.getLatestDialog();
    }

    private View page(int id) {
        return panel.findViewById(id);
    }

    private View slot(int page, int n) {
        // Slot ids are found by name: slot(SET, 7) looks up menu_sub_7_container inside the
        // setting page.
        return page(page).findViewById(app.getResources().getIdentifier("menu_sub_" + n + "_container", "id", app.getPackageName()));
    }

    private void tap(int page, int n) {
        slot(page, n).performClick();
        // A 1000 ms wait lets page animations and delayed actions finish before the checks.
        idle(1000);
    }

    private String title(int page, int n) {
        // Title ids follow the pattern menu_tv_N and are found inside the given page.
        int id = app.getResources().getIdentifier("menu_tv_" + n, "id", app.getPackageName());
        return ((TextView) page(page).findViewById(id)).getText().toString();
    }

    /** Taps or long-presses a slot of a fresh panel (Device in main slot 1); the screen it started. */
    private String item(int page, int n, boolean longPress) {
        // A fresh panel each time, so every item starts from the main page.
        if (panel != null) {
            panel.dismiss();
        }
        openPanel();
        // Setting items rely on main slot 1 opening the setting page, as in the lists these tests
        // write.
        if (page == SET) {
            tap(MAIN, 1);
        }
        if (longPress) {
            slot(page, n).performLongClick();
        } else {
            slot(page, n).performClick();
        }
        // Every item must close the panel.
        idle(0);
        assertFalse(panel.isShowing());
        return started();
    }

    private String started() {
        // This takes the next recorded activity. It returns null when the item started nothing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // For an explicit intent, everything up to the last dot is dropped:
        // ".activity.PhoneBoostActivity" becomes "PhoneBoostActivity". An implicit intent gives
        // its action.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private void lists(String main, String setting) {
        SettingsStore settings = SettingsStore.getInstance(app);
        // These strings are read when the service starts, so they must be written before start.
        settings.putString("list_main", main);
        settings.putString("list_setting", setting);
        settings.putString("list_favor", NO_FAVOURITES);
    }

    private String savedFavourites() {
        return SettingsStore.getInstance(app).getString("list_favor");
    }

    private int system(String name) {
        // Returns -1 when the setting was never written.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private static void touch(View view, int action, int y) {
        // The touch lands at the view's right edge, at the given y. Its down time and event time
        // are both 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() - 1, y, 0));
    }

    private static void idle(long millis) {
        // Advances the main looper clock by millis and runs every task that is due. With 0 it runs
        // only what is due now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
