/*
 * Checks that each settings screen saves the user's choice where the floating-button service reads
 * it. Most tests also check that the service is sent its start action. The helpers open screens,
 * tap views and pick grid cells, and after each step the main looper is idled 100 ms. Frames are
 * paused so that the endless pulse animation advances only with the clock. setUp grants the
 * overlay permission and loads the action lists, because both are needed before the screens behave
 * as in the app.
 */
package com.selnerio.iapps.assistivetouch.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchDeviceAdminReceiver;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import unnamed.ActionRegistry;
import unnamed.FloatingButton;
import unnamed.PreferenceHelper;
import unnamed.SettingsStore;
import unnamed.IconThemeDialog;

/**
 * The settings screens: each choice is saved where the floating button's service reads it, and
 * the service is sent its start action so the running button and panel take it up.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Cast to the app's own Application type to reach its list, theme and colour accessors.
     */
    private final EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();
    /**
     * Read by the assertions on the stored lists and display values.
     */
    private final SettingsStore store = SettingsStore.getInstance(app);

    @Before
    public void setUp() {
        // The New App button pulses without end; with paused frames the animation only advances
        // as the clock does, so idling does not spin on it.
        ShadowChoreographer.setPaused(true);
        // Granting the overlay permission enables the service restarts; the display test that
        // revokes it expects none.
        ShadowSettings.setCanDrawOverlays(true);
        // MainActivity loads the lists before any settings screen can be opened.
        app.loadLists();
    }

    private static void idle() {
        // A bounded 100 ms advance rather than a full idle, so the paused animation cannot keep
        // the looper busy.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the grid's cell at the given position. */
    private static void pick(GridView grid, int position) {
        // Passes the position as the item id too.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    private static GridView latestGrid(int id) {
        // Only the most recently shown dialog is searched.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent assertServiceStarted() {
        // Consumes the next started service, so a later call checks a newer start.
        Intent intent = shadowOf(app).getNextStartedService();
        // The returned intent is the one the display test uses to build the service.
        assertEquals(EasyTouchService.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.truiton.foregroundservice.action.startforeground", intent.getAction());
        return intent;
    }

    @Test
    public void settingOpensScreensAndDeactivateRemovesDeviceAdmin() {
        SettingActivity activity = open(SettingActivity.class);
        int[] rows = {R.id.bt_panel_setting_container, R.id.bt_display_setting_container, R.id.bt_gesture_setting_container};
        Class<?>[] screens = {PanelSettingActivity.class, DisplaySettingActivity.class, GestureSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            // The rows open the panel, display and gesture screens in that order.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, EasyTouchDeviceAdminReceiver.class);
        shadowOf(policy).setActiveAdmin(admin);
        click(activity, R.id.bt_uninstall_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the device admin active.
        dialog.findViewById(R.id.btCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(policy.isAdminActive(admin));

        click(activity, R.id.bt_uninstall_container);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK removes the app's device admin and closes the dialog.
        dialog.findViewById(R.id.btOK).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(policy.isAdminActive(admin));
    }

    /** The visible container (main or setting) of each of the two pager pages. */
    private static View page(Activity activity, int containerId) {
        ViewPager pager = activity.findViewById(R.id.setting_layout_viewpager);
        // The pager's children are checked in order, and the first whose container is visible is
        // returned; if none is visible, the helper fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View container = pager.getChildAt(i).findViewById(containerId);
            if (container.getVisibility() == View.VISIBLE) {
                return container;
            }
        }
        throw new AssertionError("no page shows " + containerId);
    }

    private static void chooseSlot(View page, int slotId, int position) {
        page.findViewById(slotId).performClick();
        idle();
        // The action grid is in the dialog that the slot tap just opened.
        pick(latestGrid(R.id.select_action_gv_icon), position);
    }

    @Test
    public void panelSlotSavesChosenActionAndRestartsService() {
        PanelSettingActivity activity = open(PanelSettingActivity.class);
        View main = page(activity, R.id.popup_main_container);
        // Position 2 is Recent; slot 2 is the list's second entry, so the default list
        // [1018,1001,…] becomes [1018,1019,…].
        chooseSlot(main, R.id.menu_sub_2_container, 2);

        assertEquals("Recent", text(main, R.id.menu_tv_2));
        assertEquals("[1018,1019,1002,1000,1012,1003]", store.getString("list_main"));
        assertServiceStarted();
        // The service reloads the lists on its start and builds its panel from them.
        app.loadLists();
        // The second entry of the main items is now the shared Recent item itself.
        assertSame(ActionRegistry.recentItem, app.getMainItems().get(1));
    }

    @Test
    public void settingPageUsesItsOwnActionListAndKeepsNoneAsEmptySlot() {
        PanelSettingActivity activity = open(PanelSettingActivity.class);
        View setting = page(activity, R.id.popup_setting_container);
        // Position 6 is Location in the setting page's list, which has no Device and Favor.
        chooseSlot(setting, R.id.menu_sub_1_container, 6);
        // Position 0 is None, which is stored as 0.
        chooseSlot(setting, R.id.menu_sub_2_container, 0);

        assertEquals("Location", text(setting, R.id.menu_tv_1));
        assertEquals("None", text(setting, R.id.menu_tv_2));
        assertEquals("[1004,0,1017,1010,1016,1015,1011]", store.getString("list_setting"));
        // The main page's list is untouched, because each page keeps its own list.
        assertEquals("[1018,1001,1002,1000,1012,1003]", store.getString("list_main"));
        app.loadLists();
        // A stored 0 loads as an empty (null) slot.
        assertNull(app.getSettingItems().get(1));
    }

    /** A tap on the bar at the place of the given progress, as a finger would give it. */
    private static void touch(SeekBar bar, int progress) {
        // x is the left padding plus the share of the track width given by progress / max; with
        // max 100, progress 80 lands 80% along the track.
        float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time form a single tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void displaySavesSpeedSizeAndAlphaAndRestartsService() {
        DisplaySettingActivity activity = open(DisplaySettingActivity.class);
        // Clears the start made while the screen opened, so only starts caused by these taps are
        // seen.
        shadowOf(app).clearStartedServices();

        click(activity, R.id.display_setting_anim_20x_container);
        // The third speed choice is stored as 3 and labelled Quick.
        assertEquals(3, store.getAnimation());
        assertTrue(((RadioButton) activity.findViewById(R.id.display_setting_anim_20x)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.display_setting_anim_10x)).isChecked());
        assertEquals("Quick", text(activity.getWindow().getDecorView(), R.id.display_setting_layout_tv_anim_second));
        assertServiceStarted();

        SeekBar size = activity.findViewById(R.id.display_setting_seekbar_size);
        touch(size, 80);
        assertEquals(80, size.getProgress());
        assertEquals(80, store.getSize());
        assertServiceStarted();

        SeekBar alpha = activity.findViewById(R.id.display_setting_seekbar_alpha);
        touch(alpha, 60);
        assertEquals(60, alpha.getProgress());
        assertEquals(60, store.getAlpha());
        // The started service puts the button up at the new size (a percentage above 50) and alpha.
        Robolectric.buildService(EasyTouchService.class, assertServiceStarted()).create().startCommand(0, 1);
        idle();
        FloatingButton button = null;
        // The last FloatingButton among the window's views is used.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof FloatingButton) {
                button = (FloatingButton) view;
            }
        }
        assertEquals(0.9f * 70 / 100, button.getAlpha(), 0.001f);
        // A size of 80 plus 50 gives 130 percent of the chathead size.
        assertEquals((int) (app.getResources().getDimension(R.dimen.chathead_size) * 130 / 100),
                button.findViewById(R.id.floatingview_icon).getWidth());
    }

    @Test
    public void displayShowsSavedValuesAndLeavesServiceAloneWithoutOverlayRight() {
        store.setAnimation(1);
        store.setSize(80);
        // The overlay right is revoked before the screen opens.
        store.setAlpha(10);
        ShadowSettings.setCanDrawOverlays(false);
        DisplaySettingActivity activity = open(DisplaySettingActivity.class);

        // The speed is stored 1 to 3 and shown as the first to third choice.
        assertTrue(((RadioButton) activity.findViewById(R.id.display_setting_anim_5x)).isChecked());
        assertEquals("Smooth", text(activity.getWindow().getDecorView(), R.id.display_setting_layout_tv_anim_second));
        assertEquals(1, store.getAnimation());
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.display_setting_seekbar_size)).getProgress());
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.display_setting_seekbar_alpha)).getProgress());
        // With no overlay right, nothing is started, even on open.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void chooseGesture(Activity activity, int containerId, int position) {
        click(activity, containerId);
        pick(latestGrid(R.id.select_action_gv_icon), position);
    }

    @Test
    public void gestureActionsSavedPerGestureAndBackClosesWithoutAd() {
        GestureSettingActivity activity = open(GestureSettingActivity.class);
        // Position 3 is Home, stored as 1000; position 8 is Camera, stored as 1028; position 0 is
        // None, stored as 1029 here, not as 0.
        chooseGesture(activity, R.id.gesture_click_container, 3);
        chooseGesture(activity, R.id.gesture_double_click_container, 8);
        chooseGesture(activity, R.id.gesture_long_click_container, 0);

        assertEquals(1000, app.loadInt("one_click"));
        assertEquals(1028, app.loadInt("double_click"));
        assertEquals(1029, app.loadInt("long_press"));
        assertServiceStarted();

        // A freshly opened screen shows the saved choices.
        activity = open(GestureSettingActivity.class);
        View root = activity.getWindow().getDecorView();
        assertEquals("Home", text(root, R.id.gesture_click_tv_second));
        assertEquals("Camera", text(root, R.id.gesture_double_click_tv_second));
        assertEquals("None", text(root, R.id.gesture_long_click_tv_second));

        // No interstitial ever loads here, so back closes the screen with the exit slide at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The exit slide is set as the pending transition.
        assertEquals(R.anim.activity_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void themeIconPickedIsSavedAndReturned() {
        ThemeActivity activity = open(ThemeActivity.class);
        pick(activity.findViewById(R.id.theme_activity_gv_icon), 5);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked position comes back as the theme extra.
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("theme", -1));
        assertTrue(activity.isFinishing());
        // The button's icon is the theme list's entry at the saved index.
        assertEquals(R.drawable.ic_touch_02, (int) app.getThemeIds().get(app.getThemeIndex()));

        int[] picked = {-1};
        IconThemeDialog dialog = new IconThemeDialog(open(SettingActivity.class), android.R.style.Theme_Holo_Dialog_NoActionBar);
        // The dialog reports the picked position through the listener and then closes.
        dialog.setListener(position -> picked[0] = position);
        idle();
        pick(dialog.findViewById(R.id.theme_activity_gv_icon), 7);
        assertEquals(7, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void panelColourPickedIsSavedAndFramedNextTime() {
        MainActivity activity = open(MainActivity.class);
        click(activity, R.id.main_bt_color);
        pick(latestGrid(R.id.theme_activity_gv_icon), 3);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The colour's position is saved under selectedIndex, and the app's panel colour changes
        // with it.
        assertEquals(3, PreferenceHelper.getInstance(app).getInt(PreferenceHelper.selectedIndex, 0));
        assertEquals(0xBE0D47A1, app.getBackgroundColor());

        click(activity, R.id.main_bt_color);
        GridView grid = latestGrid(R.id.theme_activity_gv_icon);
        // On reopening, the saved cell has a solid background while the others have colour 0, i.e.
        // transparent.
        assertEquals(0xFF2196F3, ((ColorDrawable) grid.getChildAt(3).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void chargeSwitchGreysTextsAndTurningOffClearsDontRemind() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // Set beforehand so the test can see whether leaving the screen clears it.
        prefs.putBoolean(ConfirmChargeActivity.dontRemindKey, true);

        SettingChargeActivity activity = open(SettingChargeActivity.class);
        assertTrue(((CheckBox) activity.findViewById(R.id.setting_charge_checkbox)).isChecked());
        assertTrue(activity.findViewById(R.id.setting_charge_tv_first).isEnabled());
        click(activity, R.id.setting_bt_up);
        // Leaving with charge boost still on keeps dont-remind.
        assertTrue(prefs.getBoolean(ConfirmChargeActivity.dontRemindKey, false));

        activity = open(SettingChargeActivity.class);
        // Tapping the row unchecks the box, stores charge boost off and greys both texts.
        click(activity, R.id.setting_charge_container);
        assertFalse(((CheckBox) activity.findViewById(R.id.setting_charge_checkbox)).isChecked());
        assertFalse(prefs.getBoolean(SettingChargeActivity.chargeKey, true));
        assertFalse(activity.findViewById(R.id.setting_charge_tv_first).isEnabled());
        assertFalse(activity.findViewById(R.id.setting_charge_tv_second).isEnabled());
        click(activity, R.id.setting_bt_up);
        assertTrue(activity.isFinishing());
        // Leaving with charge boost off clears dont-remind.
        assertFalse(prefs.getBoolean(ConfirmChargeActivity.dontRemindKey, true));

        activity = open(SettingChargeActivity.class);
        // The off state and greyed texts are restored when the screen opens again.
        assertFalse(((CheckBox) activity.findViewById(R.id.setting_charge_checkbox)).isChecked());
        assertFalse(activity.findViewById(R.id.setting_charge_tv_second).isEnabled());
    }
}
