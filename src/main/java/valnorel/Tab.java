/*
 * Base for the main navigation tabs. The constructor caches the icon drawable and title string,
 * and subclasses supply resource ids, button binding and the page fragment. The normal, selected
 * and default icon getters load fixed drawable ids shared by every tab unless a subclass overrides
 * them.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public abstract class Tab {

    public final StateListDrawable icon;
    public CharSequence title;

    public Tab(Context context) {
        // The constructor calls the abstract getters before subclass fields are initialized, so
        // overrides must return constants rather than read their own fields.
        icon = ThemeUtils.getTabIconDrawable(context, getIconResId());
        title = context.getString(getTitleResId());
    }


    public abstract int getIconResId();
    public abstract int getDescriptionResId();
    public abstract int  getTitleResId ();

    /**
     * Binds an {@link ImageButton} that is used as a main tab navigation button to the tab.
     * @param tab the button to initialize
     */
    public abstract void bindButton(Context context, ImageButton tab);

    /**
     * Tabs are not selectable unless a subclass overrides this.
     */
    public boolean isSelectable() {
        return false;
    }

    public void bindDescription(Context context, ImageButton button) {
        button.setContentDescription(context.getString(getDescriptionResId()));
    }

    public Drawable getNormalIcon(Context context) {
        return ContextCompat.getDrawable(context, 2131230929);
    }

    public Drawable getSelectedIcon(Context context) {
        return ContextCompat.getDrawable(context, 2131230933);
    }

    public Drawable getDefaultIcon(Context context) {
        return ContextCompat.getDrawable(context, 2131230931);
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
         return title;
    }

    /**
     * @return The fragment to use for this tab.
     */
    public abstract Fragment getFragment();
}
