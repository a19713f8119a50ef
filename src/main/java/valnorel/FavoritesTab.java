/*
 * A Tab that uses the favorites icon and title resources and the open-dialpad description. Its
 * button shows the base class's default icon, and each getFragment call returns a new
 * SearchCallbacks instance.
 */
package valnorel;

import android.content.Context;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.valnorel.android.zoiperbeta.app.R;

public class FavoritesTab extends Tab {

    public FavoritesTab(Context context) {
        super(context);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_tab_favorites;
    }

    @Override
    public int getDescriptionResId() {
        return R.string.content_description_fab_open_dialpad;
    }

    @Override
    public int getTitleResId() {
        return R.string.content_description_tab_favorites;
    }

    @Override
    public void bindButton(Context context, ImageButton tab) {
        tab.setImageDrawable(getDefaultIcon(context));
    }

    @Override
    public Fragment getFragment() {
        return new SearchCallbacks();
    }
}
