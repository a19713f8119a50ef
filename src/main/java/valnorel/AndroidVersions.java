/*
 * Reads the platform SDK level once in a static initializer and compares it against named version
 * codes.
 */
package valnorel;

import android.os.Build;

public class AndroidVersions {
    public static final int sdkVersion;

    static {
        // If reading SDK_INT throws, sdkVersion stays Integer.MAX_VALUE. Every isAtLeast check
        // then returns true and isLollipop returns false.
        int version = Integer.MAX_VALUE;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (Exception ignore) {
            // default value remains the max version
        } finally {
            // Assigning in finally sets the final field exactly once, whichever path the try
            // takes.
            sdkVersion = version;
        }
    }

    public static boolean isAtLeastLollipop() {
        return sdkVersion >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        return sdkVersion >= Build.VERSION_CODES.M;
    }

    public static boolean isLollipop() {
        return sdkVersion == Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastJellyBeanMr2() {
        return sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Android 8.0, where background execution limits start.
     */
    public static boolean isAtLeastOreo() {
        return sdkVersion >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastNougat() {
        return sdkVersion >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastPie() {
        return sdkVersion >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastS() {
        return sdkVersion >= Build.VERSION_CODES.S;
    }

    public static boolean isAtLeastUpsideDownCake() {
        return sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
