/*
 * Keeps a floating button and a popup menu of quick actions drawn over other apps, and turns taps
 * on them into settings changes, volume and flashlight control, app launches and accessibility
 * global actions. onCreate builds the button, its tap, double-tap and long-press bindings, both
 * notifications and the hidden overlay wrapper. Each onStartCommand then adds the overlay and
 * button, loads saved lists and appearance from the application object, rebuilds the popup and
 * enters the foreground. Numeric item ids choose the action in every click handler, and the
 * button's three gestures each run a saved id through handleAction. Favorites are edited in place
 * and written back under "list_favor", and without overlay permission the service stops itself.
 */
package com.selnerio.iapps.assistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.AllAppActivity;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;
import com.selnerio.iapps.assistivetouch.activity.PhoneBoostActivity;
import com.selnerio.iapps.assistivetouch.activity.ScreenShotActivity;
import com.selnerio.iapps.assistivetouch.activity.ShowIconActivity;

import java.util.ArrayList;

import unnamed.InstalledApp;
import unnamed.ActionRegistry;
import unnamed.ControllerHub;
import unnamed.FloatingButton;
import unnamed.FloatingMenuDialog;
import unnamed.ItemAdapter;
import unnamed.ListItem;
import unnamed.ListLogger;
import unnamed.MultiClickListener;
import unnamed.OverlayHost;
import unnamed.PhoneBoostController;
import unnamed.RocketAnimListener;
import unnamed.ScreenLockController;
import unnamed.ToastHelper;
import unnamed.WindowHelper;

/**
 * The service is handed to WindowHelper twice in onCreate, once as the context and once as the
 * OverlayHost.
 */
public class EasyTouchService extends Service implements OverlayHost {

    /**
     * Gesture listener given to gestureDetector in onCreate. A long press only defers to the base
     * class, while double taps and single tap-ups return true, which tells GestureDetector the
     * event was handled.
     */
    class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        private TouchGestureListener() {
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

    }

    public static String floatingTag = "floating";
    /**
     * Popup opacity, derived in onStartCommand as 0.9 × (saved alpha + 10) / 100. A saved alpha of
     * 90 gives 0.9 and a saved alpha of 0 gives 0.09. It is passed to the floating button together
     * with iconSize.
     */
    float popupAlpha;
    /**
     * Button size is 50 plus the saved size, so a saved size of 20 gives 70. It stays zero until
     * onStartCommand loads the settings.
     */
    int iconSize;
    /**
     * Both notifications are built once in onCreate and shown under the same foreground id 37. The
     * first is used while the button is on screen, and the second after action 1027 removes the
     * overlay.
     */
    private Notification runningNotification;
    private Notification inHereNotification;
    /**
     * One animation and one listener are shared by both boost handlers. setTargets replaces the
     * listener's views from the tapped row just before each start, so the latest tap decides which
     * views it is given.
     */
    Animation rocketAnimation;
    RocketAnimListener rocketAnimListener;
    private DisplayMetrics metrics;
    private ViewGroup popupView;
    private GestureDetector gestureDetector;
    private WindowManager windowManager;
    private FrameLayout floatingView;
    private ImageView iconView;
    private TextView timeoutLabel;
    /**
     * Set in onCreate only when overlay permission is granted. windowManager, metrics and
     * popupView are assigned in the same branch and stay null otherwise.
     */
    private WindowManager.LayoutParams windowParams;
    EasyTouchApplication app;
    private WindowHelper.TouchConfig touchConfig;
    private WindowHelper windowHelper;

    /**
     * popupMenu is built once by setupPopup and reset on later starts. floatingButton is created
     * in onCreate and receives popupMenu through setPopup.
     */
    private ItemAdapter adapter;
    private ControllerHub actionController;
    private FloatingMenuDialog popupMenu;
    private FloatingButton floatingButton;
    /**
     * items is the list the AdapterView listeners index by position. favorites, mainItems and
     * settingItems start empty and are replaced in onStartCommand by what the application's
     * getters return; those lists are the ones handed to the popup.
     */
    private ArrayList<ListItem> items = new ArrayList<>(9);
    private ArrayList<ListItem> favorites = new ArrayList<>(9);
    private ArrayList<ListItem> mainItems = new ArrayList<>(6);
    private ArrayList<ListItem> settingItems = new ArrayList<>(7);

    /**
     * Action ids bound to the button's double tap, long press and single tap. Per handleAction,
     * these defaults mean recents, hiding to the notification, and opening the popup. They hold
     * only until onStartCommand loads the saved values.
     */
    private int doubleClickAction = 1019;
    private int longPressAction = 1027;
    private int oneClickAction = 1026;

    private boolean isForeground = false;
    /**
     * Popup background colour loaded from the application; setupPopup lowers its alpha byte before
     * applying it.
     */
    int backgroundColor;
    /**
     * Window root added and removed through windowManager, with popupView inside it. It stays null
     * when overlay permission was missing in onCreate.
     */
    private ViewGroup overlayWrapper = null;
    /**
     * Handles taps on AdapterView rows by reading the item at the same position in items and
     * switching on its id. Actions that leave the panel dismiss popupMenu first. Toggles such as
     * 1005, 1007 and 1008 keep the panel open and push the item's new status to the matching
     * controller. Navigation ids switch popup tabs, and unknown ids do nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // items.get throws IndexOutOfBoundsException when position lies outside the list; only
            // a null entry is skipped.
            ListItem item = items.get(position);
            if (item == null)
                return;
            switch (item.getId()) {
                case 1000:
                    popupMenu.dismiss();
                    actionController.getPanelController().goHome();
                    break;
                case 1001:
                    // 1001, 1003 and 1024 store the position with their matching setter before
                    // switching to tabs 2, 3 and 5. 1011 and 1014 switch to tab 1 without storing
                    // anything.
                    popupMenu.setSettingPosition(position);
                    popupMenu.switchTab(2, false, position);
                    break;
                case 1002:
                    popupMenu.dismiss();
                    new ScreenLockController(EasyTouchService.this).lockDevice();
                    break;
                case 1003:
                    popupMenu.setFavorPosition(position);
                    popupMenu.switchTab(3, false, position);
                    break;
                case 1004:
                    popupMenu.dismiss();
                    actionController.getLocationController().openLocationSettings();
                    break;
                case 1005:
                    // The Wi-Fi state is read from the item's status after toggleWifi has run on
                    // it, so the two calls must stay in this order. Bluetooth and auto-rotate
                    // below follow the same pattern.
                    actionController.toggleWifi(item, false);
                    actionController.getWifiController().setWifiState(item.getStatus());
                    break;
                case 1006:
                    popupMenu.dismiss();
                    actionController.getAirplaneController().openAirplaneSettings();
                    break;
                case 1007:
                    actionController.toggleBluetooth(item, false);
                    actionController.getBluetoothController().setBluetooth(item.getStatus());
                    break;
                case 1008:
                    actionController.toggleAutoRotate(item, false);
                    actionController.getRotationController().setAutoRotate(item.getStatus());
                    break;
                case 1009:
                    // The rocket animation plays on the row's icon only when no boost ran
                    // recently; otherwise the popup is dismissed at once. launchBoost runs in both
                    // cases.
                    if (!PhoneBoostController.wasBoostedRecently()) {
                        ViewGroup group = (ViewGroup) view;
                        // This assumes a row layout in which the tapped view's first child is a
                        // group holding the icon FrameLayout at index 0 and the label at index 1,
                        // with the ImageView first inside the frame. Any other layout fails these
                        // casts.
                        FrameLayout iconFrame = (FrameLayout) ((ViewGroup) group.getChildAt(0)).getChildAt(0);
                        rocketAnimListener.setTargets((ImageView) iconFrame.getChildAt(0),
                                (TextView) ((ViewGroup) group.getChildAt(0)).getChildAt(1), popupMenu);
                        iconFrame.startAnimation(rocketAnimation);
                    } else {
                        popupMenu.dismiss();
                    }
                    actionController.getBoostController().launchBoost(false);
                    break;
                case 1010:
                    // Flips the flashlight controller's on flag, then hands the tapped item to
                    // toggleFlashlight with false.
                    if (actionController.getFlashlightController().isOn()) {
                        actionController.getFlashlightController().setOn(false);
                    } else {
                        actionController.getFlashlightController().setOn(true);
                    }
                    actionController.toggleFlashlight(item, false);
                    break;
                case 1011:
                    popupMenu.switchTab(1, false, position);
                    break;
                case 1012:
                    actionController.getSoundController().switchMode();
                    actionController.applySoundMode(item);
                    break;
                case 1013:
                    popupMenu.dismiss();
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                    // The "pos" extra carries the favorite slot; onStartCommand later reads a slot
                    // under "pos" and an app under "add_app_key" from its start intent.
                    Intent addShortcutIntent = new Intent(EasyTouchService.this, AllAppActivity.class);
                    addShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    addShortcutIntent.putExtra("pos", position);
                    startActivity(addShortcutIntent);
                    break;
                case 1014:
                    popupMenu.switchTab(1, false, position);
                    break;
                case 1015:
                    actionController.getSoundController().increaseVolume();
                    break;
                case 1016:
                    actionController.getSoundController().decreaseVolume();
                    break;
                case 1018:
                    popupMenu.dismiss();
                    // Back, notifications and the power dialog all go through performAction, which
                    // depends on the accessibility service.
                    performAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    break;
                case 1019:
                    popupMenu.dismiss();
                    actionController.getPanelController().showRecents();
                    break;
                case 1020:
                    popupMenu.dismiss();
                    Intent allAppIntent = new Intent(EasyTouchService.this, AllAppActivity.class);
                    allAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 1020 and 1013 both open AllAppActivity. 1020 sets "lauch_app" to true, while
                    // 1013 sets "pos" instead.
                    allAppIntent.putExtra("lauch_app", true);
                    startActivity(allAppIntent);
                    break;
                case 1021:
                    popupMenu.dismiss();
                    Intent screenShotIntent = new Intent(EasyTouchService.this, ScreenShotActivity.class);
                    screenShotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(screenShotIntent);
                    break;
                case 1022:
                    popupMenu.dismiss();
                    performAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    break;
                case 1023:
                    popupMenu.dismiss();
                    performAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                    break;
                case 1024:
                    popupMenu.setMainPosition(position);
                    popupMenu.switchTab(5, false, position);
                    break;
                case 1025:
                    popupMenu.dismiss();
                    actionController.getStatusBarController().expand();
                    break;
                case 2000:
                    popupMenu.dismiss();
                    // launchApp receives the item's subtitle. onStartCommand builds 2000 items
                    // with the package name as the last constructor argument.
                    actionController.getAppLauncher().launchApp(item.getSubtitle());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Long-press counterpart of itemClickListener. Settings-style ids open their system settings
     * page, the volume ids jump to maximum or minimum, and a 2000 shortcut is cleared from
     * favorites. Returning false reports the long press to the AdapterView as not consumed.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ListItem item = items.get(position);
            if (item != null) {
                switch (item.getId()) {
                    case 1000:
                        popupMenu.dismiss();
                        actionController.getPanelController().showRecents();
                        break;
                    case 1001:
                        popupMenu.dismiss();
                        actionController.openDataUsageSettings();
                        break;
                    case 1004:
                        popupMenu.dismiss();
                        actionController.getLocationController().openLocationSettings();
                        break;
                    case 1005:
                        popupMenu.dismiss();
                        actionController.getWifiController().openWifiSettings();
                        break;
                    case 1006:
                        popupMenu.dismiss();
                        actionController.getAirplaneController().openAirplaneSettings();
                        break;
                    case 1007:
                        popupMenu.dismiss();
                        actionController.getBluetoothController().openBluetoothSettings();
                        break;
                    case 1015:
                        actionController.getSoundController().maximizeVolume();
                        break;
                    case 1016:
                        actionController.getSoundController().minimizeVolume();
                        break;
                    case 1025:
                        popupMenu.dismiss();
                        actionController.getStatusBarController().expand();
                        break;
                    case 2000:
                        // Replace the favorite with an empty slot and save the list
                        favorites.remove(position);
                        // ActionRegistry.addItem fills the slot so that favorites keeps its length
                        // and the other slots keep their positions. The popup then returns to tab
                        // 3 and the list is saved.
                        favorites.add(position, ActionRegistry.addItem);
                        adapter.notifyDataSetChanged();
                        popupMenu.switchTab(3, true, -1);
                        app.saveList("list_favor", favorites);
                        break;
                    default:
                        break;
                }
            }

            return false;
        }

    };
    int iconShape;

    /**
     * Icon shape loaded from the application in onStartCommand; it is 0 before the first start.
     */
    public int getIconShape() {
        return iconShape;
    }

    /**
     * Returning null means the service cannot be bound; it runs only through start requests
     * handled in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every start request, so each step must tolerate repeats. A second add of
     * overlayWrapper throws and is caught in addOverlayView, the button is re-added after a
     * cleanup if adding fails, and the popup is reset rather than rebuilt.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TEST", "Received Start Foreground Intent ");
        // Runs before the permission check. When onCreate had no permission, windowManager is null
        // and the resulting exception is caught inside addOverlayView.
        addOverlayView();
        if (MainActivity.canDrawOverlays(this)) {

            try {
                windowHelper.addButton(floatingButton, touchConfig);
                floatingButton.setScale(1f);

            } catch (Exception e) {
                // If adding the button throws, every window the helper holds is removed and the
                // add is tried once more. An exception on the retry is not caught and propagates
                // out of onStartCommand.
                e.printStackTrace();
                windowHelper.removeAll();
                windowHelper.addButton(floatingButton, touchConfig);
                floatingButton.setScale(1f);

            }
            // The application object holds the persisted settings. loadLists runs before the list
            // getters below read from it.
            app = (EasyTouchApplication) getApplicationContext();
            app.loadLists();
            oneClickAction = app.loadInt("one_click");
            doubleClickAction = app.loadInt("double_click");
            longPressAction = app.loadInt("long_press");
            mainItems = app.getMainItems();
            favorites = app.getFavoriteItems();
            settingItems = app.getSettingItems();
            // getThemeIds() is indexed by the saved theme index, so an index past the end of that
            // list throws here.
            iconView.setImageResource(app.getThemeIds().get(app.getThemeIndex()));
            iconShape = app.getStyle();
            iconSize = 50 + app.getSize();
            popupAlpha = 0.9f * ((float) (app.getAlpha() + 10)) / 100;
            backgroundColor = app.getBackgroundColor();
            floatingButton.setSizeAndAlpha(iconSize, popupAlpha);

            // Must run after the lists above are loaded, because a new popup is built from
            // mainItems, settingItems and favorites.
            setupPopup();

            // A start intent carrying an InstalledApp under "add_app_key" puts that app into
            // favorites at "pos", which defaults to 0 when absent. The popup opens on tab 3 and
            // favorites are saved even when the icon lookup fails and the slot is left unchanged.
            if (intent != null) {
                InstalledApp entry = intent.getParcelableExtra("add_app_key");
                int index = intent.getIntExtra("pos", 0);
                if (entry != null) {
                    Drawable icon = null;
                    try {
                        icon = getPackageManager().getApplicationIcon(entry.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Without an icon no item is built, so a package that is not installed leaves
                    // the existing favorite in place. Removing and then adding at index keeps the
                    // list's size; an index outside the list throws IndexOutOfBoundsException.
                    if (icon != null) {
                        ListLogger.logList("startCommand1", favorites);
                        favorites.remove(index);
                        favorites.add(index, new ListItem(2000, entry.getName(), icon, 1, entry.getPackageName()));
                        popupMenu.refreshFavor();
                    }

                    showPopup();
                    popupMenu.switchTab(3, true, -1);
                    app.saveList("list_favor", favorites);
                }
            }

            // Entered on every permitted start, including one that carries the stop action. That
            // start leaves the foreground right after, because the action string is compared
            // exactly and any other action, or none, keeps the service running.
            startForeground(37, runningNotification);

            // Leave the foreground and stop when asked to
            if (intent != null && "com.truiton.foregroundservice.action.stopforeground".equals(intent.getAction())) {
                Log.i("TEST", "Received Stop Foreground Intent");
                stopForeground(true);
                stopSelf();
            }
        } else {
            // Without overlay permission nothing was added, so the service leaves the foreground
            // and stops.
            stopForeground(true);
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again with a null intent; the null checks above allow for that.
        return Service.START_STICKY;
    }

    /**
     * Builds everything that does not depend on saved settings; lists, sizes and colours wait for
     * onStartCommand. Overlay objects are created only when drawing over other apps is allowed,
     * and since this runs once per instance, a permission granted later leaves overlayWrapper null
     * for this instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        actionController = new ControllerHub(this);
        gestureDetector = new GestureDetector(this, new TouchGestureListener());
        // Notifications are built here once, so their texts and pending intents stay fixed for the
        // life of this instance.
        buildNotifications();
        floatingView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.floatingview_layout, null, false);

        iconView = (ImageView) floatingView.findViewById(R.id.floatingview_icon);
        floatingButton = new FloatingButton(this);
        floatingButton.addView(floatingView);

        // The callbacks read the action fields when they fire, not when they are bound, so ids
        // loaded later in onStartCommand take effect without rebinding.
        floatingButton.setOnClickListener(new MultiClickListener() {

            @Override
            public void onSingleClick(FloatingButton floatingButton) {
                handleAction(oneClickAction);
            }

            @Override
            public void onDoubleClick(FloatingButton floatingButton) {
                handleAction(doubleClickAction);
            }
        });

        floatingButton.setOnLongPressListener(new FloatingButton.LongPressListener() {
            @Override
            public void onLongPress(FloatingButton floatingButton) {
                handleAction(longPressAction);
            }
        });

        // A touchConfig scale of 1 matches the setScale(1f) call made after each addButton in
        // onStartCommand.
        windowHelper = new WindowHelper(this, this);
        touchConfig = new WindowHelper.TouchConfig();
        touchConfig.scale = 1f;

        // Logs each main item's name or a note for each null entry. At this point mainItems is
        // still the initializer's empty list.
        for (ListItem action : mainItems) {
            if (action == null) {
                Log.d("TEST", "Get action NULL");
                continue;
            }
            Log.d("TEST", "Get action " + action.getName());
        }

        // Loaded once with the application context and bound to the shared listener; both boost
        // handlers start this same Animation object.
        rocketAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rocket_anim);
        rocketAnimListener = new RocketAnimListener();
        rocketAnimation.setAnimationListener(rocketAnimListener);

        if (MainActivity.canDrawOverlays(this)) {
            // The window below is WRAP_CONTENT, TYPE_PHONE and not focusable, so it takes no key
            // input and focus stays with the app underneath. TYPE_PHONE windows need the overlay
            // permission checked above.
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            //set layout params
            windowParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            popupView = (FrameLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_popup, null);

            // The platform dialog animation style animates the overlay window as it is added and
            // removed.
            windowParams.windowAnimations = android.R.style.Animation_Dialog;

            // popupView starts GONE inside the wrapper, so adding the wrapper window shows nothing
            // by itself.
            overlayWrapper = new FrameLayout(this);
            overlayWrapper.addView(popupView);

            popupView.setVisibility(View.GONE);
        }

    }

    /**
     * Adds overlayWrapper with the parameters from onCreate. Any exception is printed and
     * swallowed. This covers a repeat add of the same view and a null window manager or wrapper
     * when onCreate lacked permission.
     */
    private void addOverlayView() {
        try {
            windowManager.addView(overlayWrapper, windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "running" notification and the "in here" one used after action 1027 hides the
     * button.
     */
    private void buildNotifications() {
        runningNotification = buildNotification(true);
        inHereNotification = buildNotification(false);
    }

    /**
     * Opens the popup and hides the floating buttons; the dismiss listener set in setupPopup shows
     * them again when the popup closes. Does nothing if setupPopup has not run yet or the popup is
     * already showing.
     */
    public void showPopup() {
        if (popupMenu == null || popupMenu.isShowing())
            return;
        // Toggle items are refreshed before showing, so the panel opens on tab 1 with current
        // Wi-Fi, Bluetooth and similar states.
        refreshToggleStates();
        popupMenu.switchTab(1, true, -1);

        popupMenu.show();

        windowHelper.hideButtons();
    }

    /**
     * The first call builds the dialog around the three lists and wires dismissal to showButtons.
     * Later calls dismiss and reset the existing dialog and do not pass it lists again.
     */
    public void setupPopup() {

        if (popupMenu == null) {
            popupMenu = new FloatingMenuDialog(this, mainItems, settingItems, favorites);
            popupMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    windowHelper.showButtons();
                }
            });
        } else {
            popupMenu.dismiss();
            popupMenu.reset();
        }
        // The popup's background must be a GradientDrawable for the cast that follows. The colour
        // passed is backgroundColor minus 0xf2000000. For example, an opaque 0xFF336699 has its
        // top byte lowered by 0xF2, giving 0x0D336699, while the RGB bytes stay unchanged.
        floatingButton.setPopup(popupMenu);
        ((GradientDrawable) popupMenu.getBackgroundView().getBackground()).setColor(backgroundColor-0xf2000000);
    }

    @Override
    public void onDestroy() {
        // app is assigned only in onStartCommand's permitted branch, so favorites are saved only
        // when that branch ran.
        if (app != null) {
            ListLogger.logList("onDestroy", favorites);
            app.saveList("list_favor", favorites);
        }
        super.onDestroy();
        removeOverlay();

        // Clearing windowHelper after removeOverlay means any later removeOverlay call skips the
        // helper through its null check.
        windowHelper = null;
    }

    /**
     * Called from onDestroy and from action 1027. It removes the helper's windows and the wrapper,
     * then releases the flashlight controller and refreshes the flashlight item. Exceptions from
     * the flashlight part are printed and ignored.
     */
    private void removeOverlay() {
        if (windowHelper != null)
            windowHelper.removeAll();
        // The permission is checked again here because it may have been withdrawn since the
        // wrapper was added; a wrapper already taken off (its parent gone) is left alone.
        if (overlayWrapper != null && overlayWrapper.getParent() != null && MainActivity.canDrawOverlays(this))
            windowManager.removeView(overlayWrapper);
        try {
            actionController.getFlashlightController().release();
            actionController.toggleFlashlight(ActionRegistry.flashlightItem, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads each toggle item kept in ActionRegistry before the popup shows. Each call passes
     * true, the same flag removeOverlay and handleAction use, whereas the click handlers pass
     * false with the tapped item.
     */
    public void refreshToggleStates() {
        actionController.applySoundMode(ActionRegistry.soundModeItem);
        actionController.toggleWifi(ActionRegistry.wifiItem, true);
        actionController.toggleBluetooth(ActionRegistry.bluetoothItem, true);
        actionController.toggleAutoRotate(ActionRegistry.autoRotateItem, true);
        actionController.toggleLocation(ActionRegistry.locationItem, true);
        actionController.toggleFlashlight(ActionRegistry.flashlightItem, true);
        actionController.toggleAirplane(ActionRegistry.airplaneItem, true);
    }

    /**
     * Copies the status to every matching entry in both item lists. The same action can
     * appear in both lists, and each copy must show the same state.
     */
    public void updateItem(ListItem item) {
        // Matching uses ListItem.equals, so which entries update depends on how that class defines
        // equality; null slots are skipped. After both loops, the popup's main and settings views
        // are refreshed if the popup exists.
        for (ListItem i: settingItems) {
            if (i != null && i.equals(item)) {
                i.setStatus(item.getStatus());
            }
        }
        for (ListItem i: mainItems) {
            if (i != null && i.equals(item)) {
                i.setStatus(item.getStatus());
            }
        }
        if (popupMenu != null) {
            popupMenu.refreshMainAndSettings();
        }
    }

    /**
     * Writes the progress straight into the system brightness setting, which requires the app to
     * be allowed to modify system settings.
     */
    private void setBrightness(int progress) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
    }

    /**
     * Shared by the popup's seek bars and dispatched on the view id. Brightness is written on
     * every change while dragging. The timeout label follows the drag, but the timeout itself and
     * the volumes are written only when the drag ends.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.main_popup_bright_control_sblevel:
                    setBrightness(progress);
                    break;
                case R.id.main_popup_bright_control_sbtimeout:
                    setScreenTimeout(seekBar.getProgress(), false);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {

                case R.id.main_popup_sound_sb_media:
                    actionController.getSoundController().setVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_call:
                    actionController.getSoundController().setVolume(AudioManager.STREAM_VOICE_CALL, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_ring:
                    actionController.getSoundController().setVolume(AudioManager.STREAM_RING, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_alarm:
                    actionController.getSoundController().setVolume(AudioManager.STREAM_ALARM, seekBar.getProgress());
                    break;

                case R.id.main_popup_bright_control_sbtimeout:
                    setScreenTimeout(seekBar.getProgress(), true);
                    break;
            }
        }
    };

    /**
     * Maps a timeout step from 0 to 6 to milliseconds and a label; step 3 gives 120000 ms and "2
     * min". With commit false, only the label changes.
     */
    private void setScreenTimeout(int progress, boolean commit) {
        int val;
        switch (progress) {
            case 0:
                val = 15000;
                timeoutLabel.setText("15 sec");
                break;
            case 1:
                val = 30000;
                timeoutLabel.setText("30 sec");
                break;
            case 2:
                val = 60000;
                timeoutLabel.setText("1 min");
                break;
            case 3:
                val = 120000;
                timeoutLabel.setText("2 min");
                break;
            case 4:
                val = 300000;
                timeoutLabel.setText("5 min");
                break;
            case 5:
                val = 600000;
                timeoutLabel.setText("10 min");
                break;
            case 6:
                val = 1800000;
                timeoutLabel.setText("30 min");
                break;
            // Any step outside 0–6 clears the label and, when committing, writes -1 to the timeout
            // setting.
            default:
                val = -1;
                timeoutLabel.setText("");
        }
        if (commit)
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, val);
    }

    /**
     * Click handler used by the popup's own views. It takes the item directly, and it also handles
     * 1017 (brightness) and 1028 (camera), which the list handler does not.
     */
    public void handleItemClick(View view, ListItem item, int position) {
        // Same dispatch as itemClickListener, but on an item passed in, so there is no lookup by
        // position in items. Apart from 1017 and 1028, it differs in two places: 1009 assumes a
        // different row layout, and 1018 checks accessibility before choosing a path.
        if (item != null) {
            switch (item.getId()) {
                case 1000:
                    popupMenu.dismiss();
                    actionController.getPanelController().goHome();
                    break;
                case 1001:
                    popupMenu.setSettingPosition(position);
                    popupMenu.switchTab(2, false, position);
                    break;
                case 1002:
                    popupMenu.dismiss();
                    new ScreenLockController(EasyTouchService.this).lockDevice();
                    break;
                case 1003:
                    popupMenu.setFavorPosition(position);
                    popupMenu.switchTab(3, false, position);
                    break;
                case 1004:
                    popupMenu.dismiss();
                    actionController.getLocationController().openLocationSettings();
                    break;
                case 1005:
                    actionController.toggleWifi(item, false);
                    actionController.getWifiController().setWifiState(item.getStatus());
                    break;
                case 1006:
                    popupMenu.dismiss();
                    actionController.getAirplaneController().openAirplaneSettings();
                    break;
                case 1007:
                    actionController.toggleBluetooth(item, false);
                    actionController.getBluetoothController().setBluetooth(item.getStatus());
                    break;
                case 1008:
                    actionController.toggleAutoRotate(item, false);
                    actionController.getRotationController().setAutoRotate(item.getStatus());
                    break;
                case 1009:
                    if (!PhoneBoostController.wasBoostedRecently()) {
                        // Here the view is a LinearLayout holding the icon FrameLayout at index 0
                        // and the label at index 1.
                        LinearLayout linearLayout = (LinearLayout) view;
                        rocketAnimListener.setTargets((ImageView) ((FrameLayout) linearLayout.getChildAt(0)).getChildAt(0),
                                (TextView) linearLayout.getChildAt(1), popupMenu);
                        ((FrameLayout) linearLayout.getChildAt(0)).startAnimation(rocketAnimation);
                    } else {
                        popupMenu.dismiss();
                    }
                    actionController.getBoostController().launchBoost(false);
                    break;
                case 1010:
                    if (actionController.getFlashlightController().isOn()) {
                        actionController.getFlashlightController().setOn(false);
                    } else {
                        actionController.getFlashlightController().setOn(true);
                    }
                    actionController.toggleFlashlight(item, false);
                    break;
                case 1011:
                    popupMenu.switchTab(1, false, position);
                    break;
                case 1012:
                    actionController.getSoundController().switchMode();
                    actionController.applySoundMode(item);
                    break;
                case 1013:
                    popupMenu.dismiss();
                    Intent addShortcutIntent = new Intent(EasyTouchService.this, AllAppActivity.class);
                    addShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    addShortcutIntent.putExtra("pos", position);
                    startActivity(addShortcutIntent);
                    break;
                case 1014:
                    popupMenu.switchTab(1, false, position);
                    break;
                case 1015:
                    actionController.getSoundController().increaseVolume();
                    break;
                case 1016:
                    actionController.getSoundController().decreaseVolume();
                    break;
                case 1017:
                    // Steps the brightness level into the item, then copies it to every list
                    // that holds the same action.
                    item.setStatus(actionController.getBrightnessController().cycleBrightness());
                    updateItem(item);
                    break;
                case 1018:
                    popupMenu.dismiss();
                    // When accessibility is reported on, the status bar is expanded through the
                    // controller. Otherwise performAction runs, and it opens accessibility
                    // settings because isAccessibilityEnabled returns 0.
                    if (isAccessibilityEnabled() == 1)
                        actionController.getStatusBarController().expand();
                    else
                        performAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    break;
                case 1019:
                    popupMenu.dismiss();
                    actionController.getPanelController().showRecents();
                    break;
                case 1020:
                    popupMenu.dismiss();
                    Intent allAppIntent = new Intent(EasyTouchService.this, AllAppActivity.class);
                    allAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    allAppIntent.putExtra("lauch_app", true);
                    startActivity(allAppIntent);
                    break;
                case 1021:
                    popupMenu.dismiss();
                    Intent screenShotIntent = new Intent(EasyTouchService.this, ScreenShotActivity.class);
                    screenShotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(screenShotIntent);
                    break;
                case 1022:
                    popupMenu.dismiss();
                    performAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    break;
                case 1023:
                    popupMenu.dismiss();
                    performAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                    break;
                case 1024:
                    popupMenu.setMainPosition(position);
                    popupMenu.switchTab(5, false, position);
                    break;
                case 1025:
                    popupMenu.dismiss();
                    actionController.getStatusBarController().expand();
                    break;
                // Opens the still-image camera through the platform intent, which needs a new task
                // when started from a service.
                case 1028:
                    popupMenu.dismiss();
                    Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 2000:
                    popupMenu.dismiss();
                    actionController.getAppLauncher().launchApp(item.getSubtitle());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Long-press dispatch for the popup's own views. Unlike itemLongClickListener it does not
     * null-check item, and it also maps 1008 and 1017 to the display settings page.
     */
    public void handleItemLongClick(View view, ListItem item, int position) {
        switch (item.getId()) {
            case 1000:
                popupMenu.dismiss();
                actionController.getPanelController().showRecents();
                break;
            case 1001:
                popupMenu.dismiss();
                actionController.openDataUsageSettings();
                break;
            case 1004:
                popupMenu.dismiss();
                actionController.getLocationController().openLocationSettings();
                break;
            case 1005:
                popupMenu.dismiss();
                actionController.getWifiController().openWifiSettings();
                break;
            case 1006:
                popupMenu.dismiss();
                actionController.getAirplaneController().openAirplaneSettings();
                break;
            case 1007:
                popupMenu.dismiss();
                actionController.getBluetoothController().openBluetoothSettings();
                break;
            case 1008:
                popupMenu.dismiss();
                actionController.getBrightnessController().openDisplaySettings();
                break;
            case 1015:
                actionController.getSoundController().maximizeVolume();
                break;
            case 1016:
                actionController.getSoundController().minimizeVolume();
                break;
            case 1017:
                popupMenu.dismiss();
                actionController.getBrightnessController().openDisplaySettings();
                break;
            case 1025:
                popupMenu.dismiss();
                actionController.getStatusBarController().expand();
                break;
            case 2000:
                // Replace the favorite with an empty slot and save the list
                favorites.remove(position);
                favorites.add(position, ActionRegistry.addItem);

                // Refreshes favorites through the popup rather than through the adapter used by
                // itemLongClickListener, then returns to tab 3 and saves.
                popupMenu.refreshFavor();
                popupMenu.switchTab(3, true, -1);
                app.saveList("list_favor", favorites);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 1 when the global ACCESSIBILITY_ENABLED setting is 1, and 0 when it is 0 or missing.
     * The walk over ENABLED_ACCESSIBILITY_SERVICES returns that same value on a match, on a null
     * list, or after no match, so the result depends only on the global setting.
     */
    public int isAccessibilityEnabled() {

        int accessibilityEnabled;
        int accessibilityDefined = 0;
        // This component name is compared case-insensitively against each colon-separated entry of
        // the enabled-services setting.
        final String service = getPackageName() + "/com.selnerio.intex_pc.assistivetouch.service.NavigationService";
        try {
            accessibilityEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            accessibilityEnabled = 0;
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            accessibilityDefined = 1;
            String settingValue = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue == null) return accessibilityDefined;
            splitter.setString(settingValue);
            while (splitter.hasNext()) {
                String componentName = splitter.next();
                if (componentName.equalsIgnoreCase(service))
                    return accessibilityEnabled;
            }

        } else {
            Log.d("TEST", "***ACCESSIBILIY IS DISABLED***");
        }
        return accessibilityEnabled;
    }

    /**
     * Opens the system accessibility settings as a new task and shows a long toast asking the user
     * to turn the service on.
     */
    private void openAccessibilitySettings() {

        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ToastHelper.showToast(EasyTouchService.this, "Turn on accessibility for Assistive Touch  to use this function", Toast.LENGTH_LONG);
    }

    /**
     * performGlobalAction exists from API 16, hence the JELLY_BEAN target. The action runs through
     * the static instance of NavigationService. When accessibility is reported off or no instance
     * is set, the user is sent to accessibility settings instead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void performAction(int globalAction) {
        if (isAccessibilityEnabled() == 0) {
            openAccessibilitySettings();
        } else if (NavigationService.instance == null) {
            openAccessibilitySettings();

        } else {
            // Any exception from the global action ends in a short "Not support" toast.
            try {
                NavigationService.instance.performGlobalAction(globalAction);
            } catch (Exception e) {
                ToastHelper.showToast(EasyTouchService.this, "Not support", Toast.LENGTH_SHORT);
            }
        }

    }

    // Runs the action assigned to a tap, double tap or long press on the floating button
    private void handleAction(int action) {
        switch (action) {
            case 1000:
                popupMenu.dismiss();
                actionController.getPanelController().goHome();
                break;
            case 1002:
                popupMenu.dismiss();
                new ScreenLockController(this).lockDevice();
                break;
            // From the button, launchBoost gets true. The list handlers pass false and play the
            // rocket animation themselves.
            case 1009:
                actionController.getBoostController().launchBoost(true);
                break;
            case 1010:
                if (actionController.getFlashlightController().isOn()) {
                    actionController.getFlashlightController().setOn(false);
                } else {
                    actionController.getFlashlightController().setOn(true);
                }
                // The true flag matches refreshToggleStates; the list click handlers pass false.
                actionController.toggleFlashlight(ActionRegistry.flashlightItem, true);
                break;
            case 1018:
                popupMenu.dismiss();
                performAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case 1019:
                popupMenu.dismiss();
                actionController.getPanelController().showRecents();
                break;
            case 1020:
                popupMenu.dismiss();
                Intent allAppIntent = new Intent(this, AllAppActivity.class);
                allAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                allAppIntent.putExtra("lauch_app", true);
                startActivity(allAppIntent);
                break;
            case 1021:
                popupMenu.dismiss();
                Intent screenShotIntent = new Intent(this, ScreenShotActivity.class);
                screenShotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(screenShotIntent);
                break;
            case 1022:
                popupMenu.dismiss();
                performAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case 1023:
                popupMenu.dismiss();
                performAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            // Opens the panel; 1026 is the single-click default.
            case 1026:
                Log.d("clickkkkkk", "clickkkk");
                showPopup();
                break;
            // Hides the button and wrapper windows and swaps the foreground notification under id
            // 37 for the "in here" one, whose main area opens ShowIconActivity. The service itself
            // keeps running.
            case 1027:
                removeOverlay();
                startForeground(37, inHereNotification);
                break;
            case 1028:
                Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one of the two ongoing, minimum-priority notifications. Both share the large icon and
     * a custom layout whose boost area opens PhoneBoostActivity. The running flag selects the
     * texts and whether the main area opens MainActivity or ShowIconActivity.
     */
    private Notification buildNotification(boolean running) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All three PendingIntents use request code 0. They stay distinct because their intents
        // name different activity classes, and PendingIntent matching compares the component.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent overlayIntent = new Intent(this, ShowIconActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent addOverlayIntent = PendingIntent.getActivity(this, 0,
                overlayIntent, 0);

        Intent cleanBoostIntent = new Intent(this, PhoneBoostActivity.class);
        PendingIntent cleanBoostPendingIntent = PendingIntent.getActivity(this, 0,
                cleanBoostIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_panorama_fish_eye_white_24dp)
                .setPriority(Notification.PRIORITY_MIN)
                .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.icon_assistive_touch),
                        (int) getResources().getDimension(R.dimen.chathead_size),
                        (int) getResources().getDimension(R.dimen.chathead_size), false))
                .setOngoing(true);

        if (running) {

            builder.setContentTitle(getResources().getString(R.string.app_name) + " is running")
                    .setTicker(getResources().getString(R.string.app_name) + " is running")
                    .setContentText("Notification keeps app always run properly");
        } else {

            builder.setContentTitle(getResources().getString(R.string.app_name) + " in here")
                    .setContentText("Click here back to screen")
                    .setTicker(getResources().getString(R.string.app_name) + " in here");
        }
        RemoteViews customView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        customView.setOnClickPendingIntent(R.id.notification_layout_boost_container, cleanBoostPendingIntent);
        if (running) {
            customView.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntent);
            customView.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name));
            customView.setTextViewText(R.id.notification_layout_tv_second, "Touch to open");

        } else {
            customView.setOnClickPendingIntent(R.id.notification_layout_main_container, addOverlayIntent);
            customView.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name) + " in here");
            customView.setTextViewText(R.id.notification_layout_tv_second, "Tap here back to screen");
        }

        // Assigning contentView after build replaces the standard collapsed layout with the custom
        // RemoteViews, so the collapsed notification shows the texts set on customView.
        Notification notification = builder.build();
        notification.contentView = customView;
        return notification;
    }
}
