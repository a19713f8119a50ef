/*
 * Pager adapter that shows one live preview page per theme id. Each page inflates the theme item
 * layout, applies the theme to its preview container, and is removed when the pager destroys it.
 * The default theme and the current theme get text labels as titles; all other themes are
 * numbered.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

public class ThemePagerAdapter extends PagerAdapter {
    public List<Integer> themeIds;
    public Context context;

    public ThemePagerAdapter(Context context, List<Integer> themeIds) {
        this.themeIds = themeIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return themeIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The default theme is checked first, so a theme that is both default and current shows
        // the default label.
        if (themeIds.get(position) == ConfigStore.getConfiguration().getInteger(901))
            return context.getString(R.string.default_theme_label);
        else if (themeIds.get(position) == ThemePrefs.getCurrentThemeId(context))
            return context.getString(R.string.theme_current_label);

        // Other themes are numbered from 1: position 2 gives "3".
        return position + 1 + "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup previewLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.viewpager_theme_item, container, false);
        // The page must be added to the container here, as the PagerAdapter contract requires.
        container.addView(previewLayout);

        ViewGroup previewTheme = (ViewGroup) previewLayout.findViewById(R.id.theme_preview);
        int themeId = themeIds.get(position);
        ThemeUtils.applyTheme(previewTheme, themeId);

        return previewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
