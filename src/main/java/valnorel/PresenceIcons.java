/*
 * Maps numeric presence status codes to graphics for display. A lazily created shared instance
 * loads seven drawables from the app resources once, and getIconForStatus returns those shared
 * objects. getIconResForStatus instead returns selector resource ids, for views that need an id
 * rather than a Drawable. Both lookups use the same mapping: status 1, 3, 4, 5, 6 and 7 each get
 * their own image, and every other code, including 2 and 8, gets the unavailable one.
 */
package valnorel;

import android.graphics.drawable.Drawable;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class PresenceIcons {
    public Drawable beBackIcon;
    public Drawable dndIcon;
    public static PresenceIcons instance;
    public Drawable awayIcon;
    public Drawable onlineIcon;
    public Drawable unavailableIcon;
    public Drawable lunchIcon;
    public Drawable onPhoneIcon;

    /**
     * Loads each drawable by numeric resource id, so the application instance must already exist
     * when the first getInstance call arrives.
     */
    public PresenceIcons() {
        this.unavailableIcon = ValnorelApp.getInstance().getResources().getDrawable(2131231232);
        this.dndIcon = ValnorelApp.getInstance().getResources().getDrawable(2131231226);
        this.beBackIcon = ValnorelApp.getInstance().getResources().getDrawable(2131231224);
        this.awayIcon = ValnorelApp.getInstance().getResources().getDrawable(2131231220);
        this.onlineIcon = ValnorelApp.getInstance().getResources().getDrawable(2131231234);
        this.onPhoneIcon = ValnorelApp.getInstance().getResources().getDrawable(2131231235);
        this.lunchIcon = ValnorelApp.getInstance().getResources().getDrawable(2131231229);
    }

    /**
     * Creates the instance on the first call and reuses it afterwards, so every caller shares the
     * same Drawable objects.
     */
    public static PresenceIcons getInstance() {
        if (instance == null) {
            instance = new PresenceIcons();
        }
        return instance;
    }

    /**
     * Reads only presenceStatus; a null state throws NullPointerException.
     */
    public Drawable getIconForState(PresenceState presenceState) {
        return getIconForStatus(presenceState.presenceStatus);
    }

    public Drawable getIconForStatus(int status) {
        switch (status) {
            case 1:
                return this.onlineIcon;
            case 4:
                return this.beBackIcon;
            case 5:
                return this.lunchIcon;
            case 6:
                return this.onPhoneIcon;
            case 7:
                return this.dndIcon;
            case 3:
                return this.awayIcon;
            default:
                return this.unavailableIcon;
        }
    }

    public int getIconResForStatus(int i) {
        switch (i) {
            case 1:
                return R.drawable.presence_online_selector;
            case 4:
                return R.drawable.presence_be_back_selector;
            case 5:
                return R.drawable.presence_lunch_selector;
            case 6:
                return R.drawable.presence_on_phone_selector;
            case 7:
                return R.drawable.presence_dnd_selector;
            case 3:
                return R.drawable.presence_away_selector;
            default:
                return R.drawable.presence_unavailable_selector;
        }
    }
}
