/*
 * Caches typefaces by asset path in a static map guarded by the class lock. It can also install a
 * typeface into one of Typeface's static fields by reflection. applyFont goes through load, so a
 * path used by both methods yields one Typeface object.
 */
package valnorel;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the typefaces kept in the app's assets (for example "fonts/Roboto-Light.ttf") once and
 * hands out the same instance afterwards.
 */
public final class FontLoader {

    private static final Map<String, Typeface> cache = new HashMap<>();

    private FontLoader() {
    }

    /**
     * A font that is missing from the assets gives the default typeface.
     */
    public static synchronized Typeface load(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            cache.put(assetPath, typeface);
        }
        return typeface;
    }

    /**
     * Makes the asset font the app-wide typeface behind one of Typeface's static defaults (for
     * example "SANS_SERIF"), so views without their own typeface use it. A failure leaves the
     * default in place.
     */
    public static void applyFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface customFont = load(context, fontAssetName);
        try {
            // getDeclaredField needs the exact field name. A wrong name lands in the catch below
            // and is only logged.
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, customFont);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.log("FontLoader", "applyFont: cannot replace " + staticTypefaceFieldName + " - " + e);
        }
    }
}
