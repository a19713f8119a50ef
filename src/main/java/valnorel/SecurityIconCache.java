/*
 * Caches one Drawable per SecurityLevel and loads each one on first request. NONE, the unconfirmed
 * ZRTP level and any other level map to one resource, while the two SRTP levels map to another.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class SecurityIconCache {
    public static SecurityIconCache instance;
    public Map<SecurityLevel, Drawable> cache = new HashMap<>();

    public static SecurityIconCache getInstance() {
        if (instance == null) {
            instance = new SecurityIconCache();
        }
        return instance;
    }

    /**
     * Checks containsKey rather than a null value, so a missing drawable is cached as null and
     * never reloaded. The drawable is built from the context of the first request.
     */
    public Drawable getIcon(Context context, SecurityLevel level) {
        if (this.cache.containsKey(level)) {
            return this.cache.get(level);
        }
        Drawable icon = loadIcon(context, level);
        this.cache.put(level, icon);
        return icon;
    }

    public final Drawable loadIcon(Context context, SecurityLevel level) {
        switch (level) {
            case E_CALL_SECURITY_NONE:
                return ContextCompat.getDrawable(context, 2131231298);
            case E_CALL_SECURITY_ZRTP_UNCOFRIMED:
                return ContextCompat.getDrawable(context, 2131231298);
            case E_CALL_SECURITY_SDES_SRTP:
                return ContextCompat.getDrawable(context, 2131231299);
            case E_CALL_SECURITY_ZRTP_SRTP:
                return ContextCompat.getDrawable(context, 2131231299);
            default:
                return ContextCompat.getDrawable(context, 2131231298);
        }
    }
}
