/*
 * Maps each call SecurityLevel to a status-icon Drawable, loading it on first request and keeping
 * it per level in a lazily created shared instance.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class SecurityIconCache2 {
   public static SecurityIconCache2 instance;
   public Map<SecurityLevel, Drawable> cache;

    public SecurityIconCache2() {
        this.cache = new HashMap<SecurityLevel, Drawable>();
    }
    
    public static SecurityIconCache2 getInstance() {
        if (SecurityIconCache2.instance == null) {
            SecurityIconCache2.instance = new SecurityIconCache2();
        }
        return SecurityIconCache2.instance;
    }
    
    public Drawable getIcon(final Context context, final SecurityLevel securityLevel) {
        // containsKey rather than a null test, so a null drawable is cached too and not reloaded.
        if (this.cache.containsKey(securityLevel)) {
            return this.cache.get(securityLevel);
        }
        final Drawable icon = this.loadIcon(context, securityLevel);
        this.cache.put(securityLevel, icon);
        return icon;
    }
    
    public final Drawable loadIcon(final Context context, final SecurityLevel securityLevel) {
        // ZRTP unconfirmed and any unlisted level share one drawable; SDES SRTP and ZRTP SRTP
        // share the other.
        if (securityLevel.equals(SecurityLevel.E_CALL_SECURITY_ZRTP_UNCOFRIMED)) {
            return ContextCompat.getDrawable(context, 2131231195);
        }
        if (securityLevel.equals(SecurityLevel.E_CALL_SECURITY_SDES_SRTP)) {
            return ContextCompat.getDrawable(context, 2131231196);
        }
        if (securityLevel.equals(SecurityLevel.E_CALL_SECURITY_ZRTP_SRTP)) {
            return ContextCompat.getDrawable(context, 2131231196);
        }
        return ContextCompat.getDrawable(context, 2131231195);
    }
}
