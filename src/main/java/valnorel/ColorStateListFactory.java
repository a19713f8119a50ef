/*
 * Builds two- or three-state ColorStateLists from colour resource ids and stores each one under
 * the given id in the caller's SparseArray. Every colour is resolved through the ColorResources2
 * singleton, so its palette must be loaded first, or each colour comes out transparent. Row order
 * matters because ColorStateList uses the first row whose state set matches the view.
 */
package valnorel;

import android.content.res.ColorStateList;
import android.util.SparseArray;

public class ColorStateListFactory {

    /**
     * The parameters come unpressed first, then pressed, but the pressed colour fills row 0, so
     * swapping the arguments inverts the feedback.
     */
    public static void addColorStateList(SparseArray<ColorStateList> colorStateLists, int unPressedColor, int pressedColor, int id){
        int[] colors = new int[2];
        ThemeManager tm = ColorResources2.getInstance();
        colors[0] = tm.getColor(pressedColor);
        colors[1] = tm.getColor(unPressedColor);
        int[][] states = new int[2][];
        states[0] = new int[] {android.R.attr.state_pressed};
        states[1] = new int[] {-android.R.attr.state_pressed};
        colorStateLists.put(id, new ColorStateList(states, colors));
    }

    /**
     * The disabled row comes first; an enabled view matches only the second row and gets
     * enabledColor.
     */
    public static void addColorStateListWithDisabled(SparseArray<ColorStateList> colorStateLists, int enabledColor, int unEnabledColor, int id){
        int[] colors = new int[2];
        ThemeManager tm = ColorResources2.getInstance();
        colors[0] = tm.getColor(unEnabledColor);
        colors[1] = tm.getColor(enabledColor);
        int[][] states = new int[2][];
        states[0] = new int[] {-android.R.attr.state_enabled};
        states[1] = new int[] {android.R.attr.state_enabled};
        colorStateLists.put(id, new ColorStateList(states, colors));
    }

    /**
     * Rows are checked in order: disabled, then enabled while pressed, then an empty catch-all. An
     * enabled view that is not pressed falls through to defaultColor.
     */
    public static void addColorStateListWithDisabled(SparseArray<ColorStateList> colorStateLists, int disabledStateColor, int pressedStateColor, int defaultColor, int id){
        int[] colors = new int[3];
        ThemeManager tm = ColorResources2.getInstance();
        colors[0] = tm.getColor(disabledStateColor);
        colors[1] = tm.getColor(pressedStateColor);
        colors[2] = tm.getColor(defaultColor);
        int[][] states = new int[3][];
        states[0] = new int[] {-android.R.attr.state_enabled};
        states[1] = new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};
        states[2] = new int[] {};
        colorStateLists.put(id, new ColorStateList(states, colors));
    }

    /**
     * Pressed is listed before selected, so a view that is both pressed and selected shows
     * pressedColor; a view that is neither matches the empty last row and shows defaultColor.
     */
    public static void addColorStateList(SparseArray<ColorStateList> colorStateLists, int pressedColor, int selectedColor, int defaultColor, int id){
        int[] colors = new int[3];
        ThemeManager tm = ColorResources2.getInstance();
        colors[0] = tm.getColor(pressedColor);
        colors[1] = tm.getColor(selectedColor);
        colors[2] = tm.getColor(defaultColor);
        int[][] states = new int[3][];
        states[0] = new int[] {android.R.attr.state_pressed};
        states[1] = new int[] {android.R.attr.state_selected};
        states[2] = new int[] {};
        colorStateLists.put(id, new ColorStateList(states, colors));
    }
}
