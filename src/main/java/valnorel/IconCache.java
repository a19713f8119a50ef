/*
 * Keeps one lazily created cache of drawables keyed by an int code. getIcon returns the stored
 * drawable when the key is present; otherwise loadIcon maps codes 0 to 5 to their resources, with
 * any other code falling back to the chat icon, and the result is stored under that code.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashMap;
import java.util.Map;

public class IconCache {
    public static IconCache instance;
    public Map<Integer, Drawable> cache;

    public IconCache() {
        this.cache = new HashMap<>();
    }

    public static IconCache getInstance() {
        if (instance == null)
            instance = new IconCache();

        return instance;
    }

    /**
     * containsKey is used rather than a null test, so a null drawable is also cached and not
     * loaded again.
     */
    public Drawable getIcon(Context context, int code) {
        if (this.cache.containsKey(code)) {
            return this.cache.get(code);
        }

        final Drawable result = this.loadIcon(context, code);
        this.cache.put(code, result);
        return result;
    }

    /**
     * An unknown code such as 9 gets the same icon as code 0, but getIcon caches it under 9.
     */
    public final Drawable loadIcon(Context context, int code) {
        switch (code) {
            case 0:
                return ContextCompat.getDrawable(context, R.drawable.ic_chat);
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.ic_message);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.ic_calendar);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.ic_phone);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.ic_location);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.ic_backup);
        }

        return ContextCompat.getDrawable(context, R.drawable.ic_chat);
    }
}
