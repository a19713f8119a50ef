/*
 * Small helpers that convert packed ARGB ints to "#RRGGBB" strings, lighten or darken colours, and
 * judge whether a colour is light.
 */
package valnorel;

import android.graphics.Color;

public class ColorUtils {

    public static String shadeColor(String hex, double percent){
        int color = Color.parseColor(hex);
        return ThemeUtils.darkenColor(color, percent);
    }

    public static String brightenColor(int color){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] + 0.5f;
        return toHexString(Color.HSVToColor(hsv));
    }

    public static String toHexString(int color) {
        // Masking off alpha always yields six hex digits; for example 0xFF336699 becomes
        // "#336699".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static boolean isLightColor(int color){
        // Uses luma weights 0.299, 0.587 and 0.114. White gives darkness 0 and counts as light,
        // while pure red gives 0.701 and counts as dark.
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        return !(darkness > 0.5);
    }
}
