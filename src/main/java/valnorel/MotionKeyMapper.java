/*
 * Maps two motion attribute names to integer ids, and those ids to other integer codes, with -1
 * for anything unknown.
 */
package valnorel;

import androidx.constraintlayout.core.motion.utils.TypedValues;

public final class MotionKeyMapper {
    static {
        // Reads the motion scene name; the value is not used.
        String name = TypedValues.MotionScene.NAME;
    }

    public static int keyToId(String str) {
        // A null key throws NullPointerException here; the hash value itself is discarded.
        str.hashCode();
        if (str.equals("defaultDuration")) {
            return 600;
        }
        if (!str.equals("layoutDuringTransition")) {
            return -1;
        }
        return 601;
    }

    /**
     * This is not the inverse of keyToId: "defaultDuration" maps to 600, and 600 maps to 2 here.
     */
    public static int idToKey(int i) {
        if (i == 600) {
            return 2;
        }
        if (i != 601) {
            return -1;
        }
        return 1;
    }
}
