/*
 * Colors a Snackbar with the toolbar text and background colors and uses the accent for its
 * action, all read through ColorResources2. make builds a snackbar and styles it in one call.
 */
package valnorel;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.valnorel.android.zoiperbeta.app.R;

public class SnackbarStyler {

    /**
     * These resource ids are static and not final, so reassigning one changes the colors of every
     * snackbar styled afterwards.
     */
    public static int toolbarTextColor = R.color.toolbar_text_color;
    public static int backgroundColor = R.color.toolbar_background_color;
    public static int accentColor = R.color.accent;

    public static void applyTheme(Snackbar snackbar) {
        ColorResources2 colorResources2 = ColorResources2.getInstance();
        int textColor = colorResources2.getColor(toolbarTextColor);
        int bgColor = colorResources2.getColor(backgroundColor);
        int actionColor = colorResources2.getColor(accentColor);

        if (actionColor == bgColor) {
            // The accent would not be visible on the background, use the text color instead
            actionColor = textColor;
        }

        snackbar.setBackgroundTint(bgColor);
        snackbar.setTextColor(textColor);
        snackbar.setActionTextColor(actionColor);
    }

    public static Snackbar make(View view, int resId, int duration) {
        Snackbar snackbar = Snackbar.make(view, resId, duration);
        applyTheme(snackbar);
        return snackbar;
    }
}
