/*
 * Supplies two fixed settings pages to a view pager: position 0 is the new-interface page and
 * position 1 is themes.
 */
package valnorel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SettingsPagerAdapter extends FragmentStatePagerAdapter {
    public NewInterfaceFragment newInterfaceFragment;
    public ThemesFragment themesFragment;

    public SettingsPagerAdapter(FragmentManager fm) {
        super(fm);
        // Both fragments are created once here, so getItem hands back the same instances on every
        // call.
        newInterfaceFragment = new NewInterfaceFragment();
        themesFragment = new ThemesFragment();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return newInterfaceFragment;
            }
            case 1: {
                return themesFragment;
            }
        }
        // Positions other than 0 and 1 return null. getCount keeps the pager within that range.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
