/*
 * Fragment pager base in which only the current page's fragment reaches the resumed state.
 * Subclasses must also supply an icon for each page.
 */
package valnorel;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract Drawable getPageIcon(int position);
}
