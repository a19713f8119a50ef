/*
 * Serves pager pages from a Tab array, taking each position's icon, title and fragment from its
 * tab. The page count comes from TabFactory.getTabCount rather than the array length, so the array
 * needs at least that many entries or lookups throw ArrayIndexOutOfBoundsException.
 */
package valnorel;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class MainPagerAdapter extends TabPagerAdapter {

    public Tab[] tabs = null;

    public MainPagerAdapter(FragmentManager fragmentManager, Tab[] pagerTabs) {
        super(fragmentManager);
        tabs = pagerTabs;
    }

    @Override
    public Drawable getPageIcon(int position) {
        return tabs[position].getIcon();
    }

    public Tab getTab(int position) {
        return tabs[position];
    }

    @Override
    public int getCount() {
        return TabFactory.getTabCount();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs[position].getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].getTitle();
    }
}
