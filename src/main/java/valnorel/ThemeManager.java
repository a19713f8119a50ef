package valnorel;

import android.content.res.ColorStateList;

/**
 * Contract for looking up a colour or ColorStateList by resource id.
 */
public interface ThemeManager {
    ColorStateList getColorStateList(int id);
    int getColor(int id);
}
