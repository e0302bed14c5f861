/*
 * Supplies the two panel pages. Each position becomes the "page" argument that
 * PanelFragment.onCreate reads, so position 0 is the main page and 1 the settings page.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class PanelPagerAdapter extends FragmentPagerAdapter {
    public PanelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment and passes it its position in the arguments bundle.
        PanelFragment fragment = new PanelFragment();
        Bundle args = new Bundle();
        args.putInt("page", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        Log.d("TEST", "remove");
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {

        // Every page is recreated on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Must match the pages PanelFragment handles, 0 and 1; a third page would get no actions
        // list.
        return 2;
    }

}
