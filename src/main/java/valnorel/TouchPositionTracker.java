/*
 * Keeps one eagerly created shared instance whose setLastTouchPosition overwrites both coordinates
 * together, so each new touch replaces the last one.
 */
package valnorel;

/**
 * Holds the raw screen position where the last touch started, as recorded by
 * ActivityTouchLinearLayout and TouchPointSaveActivity.
 */
public class TouchPositionTracker {

    private static final TouchPositionTracker instance = new TouchPositionTracker();

    private int lastTouchX;
    private int lastTouchY;

    public static TouchPositionTracker getInstance() {
        return instance;
    }

    public void setLastTouchPosition(int x, int y) {
        lastTouchX = x;
        lastTouchY = y;
    }
}
