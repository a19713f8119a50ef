/*
 * Creates a ShortcutInfo.Builder from a Context and the given shortcut ID string.
 */
package valnorel;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public final class ShortcutInfoBuilders {
    public static ShortcutInfo.Builder newBuilder(Context context, String str) {
        return new ShortcutInfo.Builder(context, str);
    }
}
