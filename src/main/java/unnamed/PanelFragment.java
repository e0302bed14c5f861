/*
 * Shows one page of a two-page panel of six action slots: page 0 binds the application's main list
 * and page 1 its settings list. onCreate sets page and actions before onCreateView, which reads
 * both, finds the slot views by resource names built at run time and calls refreshMenuItems to
 * bind actions to slots by index. Tapping a slot opens SelectActionDialog, and the chosen action
 * replaces that slot's entry in the page's list. The list is then saved under a key per page, the
 * overlay service is started and the slots are rebound.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.EasyTouchApplication;
import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import java.util.ArrayList;

public class PanelFragment extends Fragment{

    /**
     * 0 for the main page, 1 for the settings page, taken from the "page" argument.
     */
    private int page;
    /**
     * Six slots per page. These arrays are filled in onCreateView and share their indexes with
     * actions, so slot i always shows actions.get(i).
     */
    private ImageView[] menuIcons = new ImageView[6];
    private LinearLayout[] menuContainers = new LinearLayout[6];
    private TextView[] menuLabels = new TextView[6];
    private RelativeLayout mainContainer;
    private RelativeLayout settingContainer;
    private EasyTouchApplication app;
    /**
     * The page's action list from the application. Positions 0 to 5 map to slots, and a null entry
     * shows as a "None" slot.
     */
    private ArrayList<ListItem> actions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (EasyTouchApplication) getActivity().getApplicationContext();
        app.loadLists();
        // The fragment needs an arguments bundle, which PanelPagerAdapter supplies. A missing key
        // gives page 0, and any page other than 0 or 1 leaves actions null.
        Bundle args = getArguments();
        page = args.getInt("page", 0);
        switch (page) {
            case 0:
                this.actions = app.getMainItems();
                break;
            case 1:
                this.actions = app.getSettingItems();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TIME_FRAGMENT", "creat view "+app.getMainItems().size());
        //Get the layout panel
        View v = inflater.inflate(R.layout.panel_fragment_layout, container, false);
        mainContainer = (RelativeLayout) v.findViewById(R.id.popup_main_container);
        settingContainer = (RelativeLayout) v.findViewById(R.id.popup_setting_container);
        TextView tvTitle = (TextView) v.findViewById(R.id.panel_fragment_tv_title);
        ImageView arrowLeft = (ImageView) v.findViewById(R.id.panel_fragment_ic_keyboard_arrow_left);
        // MULTIPLY tints both arrows with the same color used for the slot labels and icons.
        arrowLeft.setColorFilter(getResources().getColor(R.color.icon_setting), PorterDuff.Mode.MULTIPLY);
        ImageView arrowRight = (ImageView) v.findViewById(R.id.panel_fragment_ic_keyboard_arrow_right);
        arrowRight.setColorFilter(getResources().getColor(R.color.icon_setting), PorterDuff.Mode.MULTIPLY);

        switch (page){
            case 0:
                tvTitle.setText("1/2 MAIN");
                mainContainer.setVisibility(View.VISIBLE);
                settingContainer.setVisibility(View.GONE);
                for (int i = 0; i < menuIcons.length; i++) {
                    // Ids are resolved by name at run time. For example, slot i=0 looks up
                    // menu_sub_1_container, menu_sub_1, sub_1_container and menu_tv_1. Each lookup
                    // is scoped to the visible container because both containers reuse the same
                    // names.
                    menuContainers[i] = (LinearLayout) mainContainer.findViewById(getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", getActivity().getPackageName()));
                    menuIcons[i] = (ImageView) mainContainer.findViewById(getResources().getIdentifier("menu_sub_" + (i + 1), "id", getActivity().getPackageName()));
                    menuContainers[i].setOnClickListener(menuClickListener);
                    FrameLayout myLayout = (FrameLayout) mainContainer.findViewById(getResources().getIdentifier("sub_" + (i + 1) + "_container", "id", getActivity().getPackageName()));
                    myLayout.setBackgroundResource(R.drawable.icon_setting_bg);
                    menuLabels[i] = (TextView) mainContainer.findViewById(getResources().getIdentifier("menu_tv_" + (i + 1), "id", getActivity().getPackageName()));
                    menuLabels[i].setTextColor(getResources().getColor(R.color.icon_setting));
                }
                break;
            case 1:
                tvTitle.setText("2/2 SETTING");
                mainContainer.setVisibility(View.GONE);
                settingContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < menuIcons.length; i++) {
                    menuContainers[i] = (LinearLayout) settingContainer.findViewById(getResources().getIdentifier("menu_sub_" + (i + 1) + "_container", "id", getActivity().getPackageName()));
                    menuIcons[i] = (ImageView) settingContainer.findViewById(getResources().getIdentifier("menu_sub_" + (i + 1), "id", getActivity().getPackageName()));
                    menuContainers[i].setOnClickListener(menuClickListener);
                    FrameLayout myLayout = (FrameLayout) settingContainer.findViewById(getResources().getIdentifier("sub_" + (i + 1) + "_container", "id", getActivity().getPackageName()));
                    myLayout.setBackgroundResource(R.drawable.icon_setting_bg);
                    menuLabels[i] = (TextView) settingContainer.findViewById(getResources().getIdentifier("menu_tv_" + (i + 1), "id", getActivity().getPackageName()));
                    menuLabels[i].setTextColor(getResources().getColor(R.color.icon_setting));
                }
                ((LinearLayout) settingContainer.findViewById(R.id.menu_sub_7_container)).setVisibility(View.GONE);
                break;
        }
        // Binding has to follow the loop, since it reads the arrays the loop has just filled.
        refreshMenuItems();
        return v;
    }

    public void startOverlayService(){
        try {
            // The service is started with its foreground action only when the activity may draw
            // overlays. A NullPointerException thrown anywhere in this block is ignored.
            if(MainActivity.canDrawOverlays((Context) getActivity())) {
                Intent startIntent = new Intent(getActivity(), EasyTouchService.class);
                startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
                getActivity().startService(startIntent);
            }
        }catch(NullPointerException e){

        }
    }

    public void refreshMenuItems() {
        // Needs at least six entries in actions; a shorter list throws IndexOutOfBoundsException
        // part way through binding.
        for (int i = 0; i < menuIcons.length; i++) {
            bindMenuItem(menuIcons[i], menuLabels[i], actions.get(i));
        }
    }

    /**
     * Fills one slot from an action. A blank name hides the label. Ids 1004 to 1007 and 1010 set
     * image level 1, while 1008 and 1012 use the item's status as the level and get a fixed label.
     * Id 1022 turns the icon 90 degrees.
     */
    public void bindMenuItem(ImageView icon, TextView label, ListItem item) {
        if (item != null) {
            if (label != null) {
                label.setText(item.getName());
                // The text is set before the check, so a blank name is both written and hidden,
                // and a later non-blank name shows again.
                if (item.getName().equals("")) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setVisibility(View.VISIBLE);
                }
            }
            icon.setImageDrawable(item.getIcon());
            switch (item.getId()) {
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1010:
                    // The level picks a state only when the drawable is level-based; otherwise it
                    // has no visible effect.
                    icon.setImageLevel(1);
                    break;
                case 1008:
                    icon.setImageLevel(item.getStatus());
                    label.setText("Screen Rotation");
                    break;
                case 1012:
                    icon.setImageLevel(item.getStatus());
                    label.setText("Sound Mode");
                    break;
                default:
                    break;
            }
            // Rotation is set in both branches because the same ImageView is rebound after every
            // change. Without the reset, a 90-degree turn would stay after another action took the
            // slot.
            if (item.getId() == 1022) {
                icon.setRotation(90);
            } else {
                icon.setRotation(0);
            }

        } else {
            // A null action shows "None" with the add icon.
            label.setText("None");
            icon.setImageResource(R.drawable.action_add_setting);
        }
        // The tint is applied last so it covers whichever drawable was just set, whether from the
        // item or the add icon.
        icon.getDrawable().setColorFilter(getResources().getColor(R.color.icon_setting), PorterDuff.Mode.MULTIPLY);
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int slotIndex = 0;
            // Scans ids 1 to 8, but only the first six slots have listeners; if nothing matches,
            // slotIndex stays 0.
            for(int i=0; i<8; i++){
                // For example, a tap on menu_sub_3_container matches at i=2, so the action at
                // index 2 is the one replaced.
                if(v.getId() == getResources().getIdentifier("menu_sub_"+(i+1)+"_container", "id", getActivity().getPackageName())){
                    slotIndex = i;
                    break;
                }
            }
            SelectActionDialog dialog = new SelectActionDialog(getActivity(), page);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // A final copy lets the anonymous listener capture the slot index.
            final int position = slotIndex;
            dialog.setListener(new SelectActionDialog.OnActionSelectedListener() {
                @Override
                public void onActionSelected(int action) {
                    // Removing and then adding at the same index keeps the list length and the
                    // order of the other slots. The action value indexes this page's toolbar items
                    // in ActionRegistry.
                    actions.remove(position);
                    actions.add(position, ActionRegistry.getToolbarItems(page).get(action));
                    switch (page){
                        case 0:
                            // Each page has its own key, list_main for page 0 and list_setting for
                            // page 1. The loop only logs each saved name, and null entries are
                            // logged as NULL.
                            app.saveList("list_main", actions);
                            for(ListItem item : actions){
                                if(item==null){
                                    Log.d("TEST", "Save action NULL");
                                    continue;
                                }
                                Log.d("TEST", "Save action "+item.getName());
                            }
                            break;
                        case 1:
                            app.saveList("list_setting", actions);
                            break;
                        default:
                            break;
                    }
                    // The service is started after saving, and the slots are then rebound from the
                    // updated list.
                    startOverlayService();
                    refreshMenuItems();
                }
            });
        }
    };

}
