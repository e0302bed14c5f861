/*
 * Builds a popup dialog, shown from a service context, with three grids of menu slots and a sound
 * page. It binds each slot to a ListItem and sends taps back to the service. The constructor
 * inflates the layout and finds each slot's views through resource ids built from names. It then
 * binds all three pages, and refreshTab rebinds one page after its list changes. switchTab decides
 * which container is visible and updates currentTab, and the click and long-click listeners use
 * currentTab to choose the list a tapped slot indexes. Animated switches use the origin positions
 * stored through the three setters.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import java.util.ArrayList;

/**
 * Popup menu with three pages: main (tab 1, six slots), settings (tab 2, seven slots) and
 * favorites (tab 3, nine slots); the active page's items are mirrored into currentItems. The
 * Sound item opens a fourth page of volume bars (tab 5).
 */
public class FloatingMenuDialog extends Dialog implements ViewPager.OnPageChangeListener {
    /**
     * Holds a copy of the active page's items. switchTab refills it for tabs 1 to 3 and leaves it
     * unchanged when the sound page opens.
     */
    private ArrayList<ListItem> currentItems;
    private ArrayList<ListItem> favorItems;
    private ArrayList<ListItem> mainItems;
    private ArrayList<ListItem> settingItems;
    private View backgroundView;
    /**
     * The values in use are 1 for main, 2 for settings, 3 for favorites and 5 for sound. The click
     * listeners read it to pick a list, and they ignore taps on tab 5.
     */
    private int currentTab = 1;
    /**
     * The arrays of each page are parallel by index: slot i is made of the layout, icon and text
     * at i, and it binds to item i of that page's list.
     */
    private ImageView[] favorIcons = new ImageView[9];
    private TextView[] favorTexts = new TextView[9];
    private LinearLayout[] favorLayouts = new LinearLayout[9];
    private ImageView[] mainIcons = new ImageView[6];
    private TextView[] mainTexts = new TextView[6];
    private LinearLayout[] mainLayouts = new LinearLayout[6];
    private RelativeLayout mainContainer;
    private RelativeLayout favorContainer;
    private RelativeLayout settingContainer;
    private RelativeLayout soundContainer;
    /**
     * These are the origin positions handed to MenuAnimator when a page grows in or shrinks out.
     * switchTab reads them when it runs, so changing one affects only later switches.
     */
    private int mainPosition;
    private int settingPosition;
    private int favorPosition;

    public FloatingMenuDialog(Context context, ArrayList<ListItem> customItemsList, ArrayList<ListItem> settingsItems, ArrayList<ListItem> favoriteItems) {
        super(context);
        // The context must be an EasyTouchService, or this cast throws ClassCastException. The
        // service supplies the icon shape, the volume listener and the click handlers.
        service = (EasyTouchService) context;
        currentItems = new ArrayList<>(9);
        favorItems = new ArrayList<>(9);
        mainItems = new ArrayList<>(6);
        settingItems = new ArrayList<>(7);
        getWindow().setBackgroundDrawableResource(R.drawable.popup_bg);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The no-title feature must be requested before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_popup_ios);
        // The system alert type lets the dialog show from a service context with no activity behind
        // it.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Clearing the dim-behind flag keeps the screen behind the menu undimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        backgroundView = findViewById(R.id.main_popup_gv_background);
        // The caller's lists are kept by reference and replace the empty lists made above. Edits
        // the caller makes to them later show once refreshTab is called for that page.
        mainItems = customItemsList;
        settingItems = settingsItems;
        favorItems = favoriteItems;
        mainContainer = (RelativeLayout) findViewById(R.id.popup_main_container);
        settingContainer = (RelativeLayout) findViewById(R.id.popup_setting_container);
        favorContainer = (RelativeLayout) findViewById(R.id.popup_favor_container);
        soundContainer = (RelativeLayout) findViewById(R.id.popup_sound_container);
        // initViews needs the four containers found above, and it binds every page at once. Each
        // list must therefore already hold its entries.
        initViews(context);
    }

    /**
     * Does nothing, so calling it leaves all state as it is.
     */
    public void reset() {
    }

    private EasyTouchService service;

    public View getBackgroundView() {
        return backgroundView;
    }

    public void setMainPosition(int mainPosition) {
        this.mainPosition = mainPosition;
    }

    public void setSettingPosition(int settingPosition) {
        this.settingPosition = settingPosition;
    }

    public void setFavorPosition(int favorPosition) {
        this.favorPosition = favorPosition;
    }

    /**
     * With gestureSwipe the target page is shown at once; otherwise it is animated in from the
     * current page, and only the page pairs named below are animated. For example, going from
     * settings to favorites hides the settings page, and going from favorites to settings hides
     * the favorites page.
     */
    public void switchTab(int tab, boolean gestureSwipe, int position) {
        // lastTab keeps the tab that was showing before this switch.
        lastTab = currentTab;
        switch (tab) {
            case 1:
                currentItems.clear();
                currentItems.addAll(mainItems);
                // Returning to the main page also hides the sound container that tab 5 shows.
                soundContainer.setVisibility(View.GONE);
                if (gestureSwipe) {
                    mainContainer.setVisibility(View.VISIBLE);
                    favorContainer.setVisibility(View.GONE);
                    settingContainer.setVisibility(View.GONE);
                } else {
                    // Leaving favorites animates both containers from favorPosition, while leaving
                    // settings uses settingPosition.
                    if (currentTab == 3) {
                        MenuAnimator.shrinkOut(favorContainer, service.getIconShape(), favorPosition);
                        MenuAnimator.growBackToMain(mainContainer, service.getIconShape(), favorPosition);
                    } else if (currentTab == 2) {
                        MenuAnimator.shrinkOut(settingContainer, service.getIconShape(), settingPosition);
                        MenuAnimator.growBackToMain(mainContainer, service.getIconShape(), settingPosition);
                    }
                }
                currentTab = 1;
                break;
            case 2:
                currentItems.clear();
                currentItems.addAll(settingItems);
                if (gestureSwipe) {
                    mainContainer.setVisibility(View.GONE);
                    favorContainer.setVisibility(View.GONE);
                    settingContainer.setVisibility(View.VISIBLE);
                } else {
                    // When the switch comes from main or favorites, the settings page grows from
                    // settingPosition and the page being left is hidden at once. No other source
                    // tab is animated.
                    if (currentTab == 1) {
                        MenuAnimator.growIn(settingContainer, service.getIconShape(), settingPosition);
                        mainContainer.setVisibility(View.GONE);
                    } else if (currentTab == 3) {
                        MenuAnimator.growIn(settingContainer, service.getIconShape(), settingPosition);
                        favorContainer.setVisibility(View.GONE);
                    }
                }
                currentTab = 2;
                break;
            case 3:
                currentItems.clear();
                currentItems.addAll(favorItems);
                if (gestureSwipe) {
                    mainContainer.setVisibility(View.GONE);
                    favorContainer.setVisibility(View.VISIBLE);
                    settingContainer.setVisibility(View.GONE);
                } else {
                    // Favorites follows the same pattern as settings: coming from main or
                    // settings, it grows from favorPosition and the page being left is hidden.
                    if (currentTab == 1) {
                        MenuAnimator.growIn(favorContainer, service.getIconShape(), favorPosition);
                        mainContainer.setVisibility(View.GONE);
                    } else if (currentTab == 2) {
                        MenuAnimator.growIn(favorContainer, service.getIconShape(), favorPosition);
                        settingContainer.setVisibility(View.GONE);
                    }
                }
                currentTab = 3;
                break;
            case 5:
                // Sound page: each bar starts at its stream's current volume and range; letting
                // a bar go sets that stream's volume through the service's seekBarListener.
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                // The bars and streams arrays are parallel, so bar i controls stream i. For
                // example, the second bar (call) is paired with STREAM_VOICE_CALL, and reordering
                // one array needs the same change in the other.
                int[] bars = {R.id.main_popup_sound_sb_media, R.id.main_popup_sound_sb_call, R.id.main_popup_sound_sb_ring, R.id.main_popup_sound_sb_alarm};
                int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
                for (int i = 0; i < bars.length; i++) {
                    SeekBar bar = (SeekBar) findViewById(bars[i]);
                    bar.setOnSeekBarChangeListener(service.seekBarListener);
                    // The max is set before the progress because SeekBar clamps progress to its
                    // current max. A stale max could otherwise cut the stream's volume.
                    bar.setMax(audioManager.getStreamMaxVolume(streams[i]));
                    bar.setProgress(audioManager.getStreamVolume(streams[i]));
                }
                mainContainer.setVisibility(View.GONE);
                settingContainer.setVisibility(View.GONE);
                favorContainer.setVisibility(View.GONE);
                soundContainer.setVisibility(View.VISIBLE);
                currentTab = 5;
                break;
        }
    }

    private void initViews(Context context) {

        for (int i = 0; i < mainIcons.length; i++) {
            // Ids are found by built names: for slot index 2 these are menu_sub_3_container,
            // menu_sub_3 and menu_tv_3. Each page reuses the same names, so every lookup is scoped
            // to that page's container. A name the layout lacks gives null, and setting the
            // listener on it throws.
            mainLayouts[i] = (LinearLayout) mainContainer.findViewById(context.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", context.getPackageName()));
            mainIcons[i] = (ImageView) mainContainer.findViewById(context.getResources().getIdentifier("menu_sub_" + (i + 1), "id", context.getPackageName()));
            mainTexts[i] = (TextView) mainContainer.findViewById(context.getResources().getIdentifier("menu_tv_" + (i + 1), "id", context.getPackageName()));
            mainLayouts[i].setOnClickListener(itemClickListener);
            mainLayouts[i].setOnLongClickListener(itemLongClickListener);
        }
        for (int i = 0; i < settingIcons.length; i++) {
            settingLayouts[i] = (LinearLayout) settingContainer.findViewById(context.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", context.getPackageName()));
            settingIcons[i] = (ImageView) settingContainer.findViewById(context.getResources().getIdentifier("menu_sub_" + (i + 1), "id", context.getPackageName()));
            settingLayouts[i].setOnClickListener(itemClickListener);
            settingLayouts[i].setOnLongClickListener(itemLongClickListener);
            // The last settings slot has no text view, so settingTexts[6] stays null. bindItem
            // skips the name when the title is null.
            if (i != settingIcons.length - 1) {
                settingTexts[i] = (TextView) settingContainer.findViewById(context.getResources().getIdentifier("menu_tv_" + (i + 1), "id", context.getPackageName()));
            }
        }
        for (int i = 0; i < favorIcons.length; i++) {
            favorLayouts[i] = (LinearLayout) favorContainer.findViewById(context.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", context.getPackageName()));
            favorIcons[i] = (ImageView) favorContainer.findViewById(context.getResources().getIdentifier("menu_sub_" + (i + 1), "id", context.getPackageName()));
            favorLayouts[i].setOnClickListener(itemClickListener);
            favorLayouts[i].setOnLongClickListener(itemLongClickListener);
            // In the same way, the last favorites slot has no text, so favorTexts[8] stays null.
            if (i != favorTexts.length - 1) {
                favorTexts[i] = (TextView) favorContainer.findViewById(context.getResources().getIdentifier("menu_tv_" + (i + 1), "id", context.getPackageName()));
            }
        }
        // All three pages are bound during construction, whichever tab is shown first.
        refreshTab(1);
        refreshTab(2);
        refreshTab(3);
    }

    private int lastTab = 1;

    /**
     * Rebinds every slot of one page from its list, and tab numbers other than 1 to 3 do nothing.
     * Each list needs at least as many entries as its page has slots (6, 7 and 9), or get throws
     * IndexOutOfBoundsException. A null entry hides its slot.
     */
    public void refreshTab(int tabs) {
        int i;
        switch (tabs) {
            case 1:
                for (i = 0; i < mainIcons.length; i++) {
                    bindItem(mainIcons[i], mainTexts[i], mainItems.get(i));
                }
                break;
            case 2:
                for (i = 0; i < settingIcons.length; i++) {
                    bindItem(settingIcons[i], settingTexts[i], settingItems.get(i));
                }
                break;
            case 3:
                for (i = 0; i < favorIcons.length; i++) {
                    bindItem(favorIcons[i], favorTexts[i], favorItems.get(i));
                }
                break;
        }
    }

    /**
     * Rebinds pages 1 and 2 only; refreshFavor below rebinds page 3 alone.
     */
    public void refreshMainAndSettings() {
        refreshTab(1);
        refreshTab(2);
    }

    public void refreshFavor() {
        refreshTab(3);
    }

    /**
     * Shows one item in a slot, or hides the slot when the item is null. Slot views are reused
     * each time a page is rebound, so alpha, image and rotation are set on every branch. Otherwise
     * a value left by the previous item would stay.
     */
    public void bindItem(ImageView icon, TextView title, ListItem item) {
        if (item != null) {

            if (title != null) {
                title.setText(item.getName());
                // An empty name hides the title, so the slot shows only its icon.
                if (item.getName().equals("")) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                }
            }
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(item.getIcon());
            // For some ids the status chooses the title or the icon, replacing the ones set above.
            switch (item.getId()) {
                case 1012:
                    icon.setAlpha(1.0f);
                    // The status is compared with AudioManager ringer-mode constants, and any
                    // other value shows Normal.
                    if (item.getStatus() == AudioManager.RINGER_MODE_SILENT) {
                        title.setText("Silent");
                        icon.setImageResource(R.drawable.ic_notifications_off_white_36dp);
                    } else if (item.getStatus() == AudioManager.RINGER_MODE_VIBRATE) {
                        title.setText("Vibrate");
                        icon.setImageResource(R.drawable.ic_notifications_paused_white_36dp);
                    } else {
                        title.setText("Normal");
                        icon.setImageResource(R.drawable.ic_notifications_active_white_36dp);
                    }
                    break;
                case 1010:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                    // toggle items: dimmed unless their status is 1
                    if (item.getStatus() != 1) {
                        icon.setAlpha(0.5f);
                    } else {
                        icon.setAlpha(1.0f);
                    }
                    break;
                case 1008:
                    icon.setImageLevel(item.getStatus());
                    icon.setAlpha(1.0f);
                    // Any status other than 1 shows the disabled-rotation icon with its title.
                    if (item.getStatus() != 1) {
                        title.setText("Potrait");
                        icon.setImageResource(R.drawable.ic_rotation_disable);
                    } else {
                        title.setText("Auto-rotate");
                        icon.setImageResource(R.drawable.ic_rotation_enable);
                    }
                    break;
                case 1017:
                    icon.setAlpha(1.0f);
                    // Status 0 shows the auto icon, 2 medium, 1 low, and any other value, such as
                    // 3, the high icon.
                    if (item.getStatus() == 0) {
                        icon.setImageResource(R.drawable.ic_brightness_auto);
                    } else if (item.getStatus() == 2) {
                        icon.setImageResource(R.drawable.ic_brightness_medium);
                    } else if (item.getStatus() == 1) {
                        icon.setImageResource(R.drawable.ic_brightness_low);
                    } else {
                        icon.setImageResource(R.drawable.ic_brightness_high);
                    }
                    break;
                default:
                    icon.setAlpha(1.0f);
                    break;
            }
            // Only id 1022 draws its icon turned 90 degrees. Setting 0 for every other id clears a
            // rotation left by an earlier bind in that slot.
            if (item.getId() == 1022) {
                icon.setRotation(90.0f);
            } else {
                icon.setRotation(0.0f);
            }
        } else {
            // A null item hides the icon and title but leaves the slot layout and its listeners in
            // place.
            icon.setVisibility(View.GONE);
            if (title != null)
                title.setVisibility(View.GONE);
        }
    }

    // item containers use the same id names on every page
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The view's id is compared with each slot's built container id. Every page uses the
            // same names, so the match index is the slot's position in the current page's list.
            switch (currentTab) {
                case 1:
                    for (int i = 0; i < mainIcons.length; i++) {
                        if (view.getId() == service.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", service.getPackageName())) {
                            service.handleItemClick(view, mainItems.get(i), i);
                            return;
                        }
                    }
                    // This line runs only when no slot id matched, and then item 0 is passed with
                    // position 0.
                    service.handleItemClick(view, mainItems.get(0), 0);
                    return;
                case 2:
                    for (int i = 0; i < settingIcons.length; i++) {
                        if (view.getId() == service.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", service.getPackageName())) {
                            service.handleItemClick(view, settingItems.get(i), i);
                            return;
                        }
                    }
                    service.handleItemClick(view, settingItems.get(0), 0);
                    return;
                case 3:
                    for (int i = 0; i < favorIcons.length; i++) {
                        if (view.getId() == service.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", service.getPackageName())) {
                            service.handleItemClick(view, favorItems.get(i), i);
                            return;
                        }
                    }
                    service.handleItemClick(view, favorItems.get(0), 0);
                    return;
                default:
                    // On the sound page, tab 5, taps are ignored.
                    return;
            }
        }
    };


    /**
     * These fields are declared after the listeners, but Java runs all field initializers before
     * the constructor body. The arrays therefore exist when initViews fills them.
     */
    private LinearLayout[] settingLayouts = new LinearLayout[7];
    private ImageView[] settingIcons = new ImageView[7];
    private TextView[] settingTexts = new TextView[7];

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            // cur starts at 0, so a view that matches no slot falls back to slot 0, as in the
            // click listener.
            int cur = 0;
            switch (currentTab) {
                case 1:
                    for (int i = 0; i < mainIcons.length; i++) {
                        if (view.getId() == service.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", service.getPackageName())) {
                            cur = i;
                            break;
                        }
                    }
                    service.handleItemLongClick(view, mainItems.get(cur), cur);
                    // Returning true consumes the long press, so no click is delivered for the
                    // same touch.
                    return true;
                case 2:
                    for (int i = 0; i < settingIcons.length; i++) {
                        if (view.getId() == service.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", service.getPackageName())) {
                            cur = i;
                            break;
                        }
                    }
                    service.handleItemLongClick(view, settingItems.get(cur), cur);
                    return true;
                case 3:
                    for (int i = 0; i < favorIcons.length; i++) {
                        if (view.getId() == service.getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", service.getPackageName())) {
                            cur = i;
                            break;
                        }
                    }
                    service.handleItemLongClick(view, favorItems.get(cur), cur);
                    return true;
                default:
                    // Tab 5 also consumes the long press, without calling the service.
                    return true;
            }
        }
    };

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
