/*
 * Stores the screen position of each gesture's first finger in the shared TouchPositionTracker
 * before normal dispatch, for every activity extending this class.
 */
package com.valnorel.android.ui;

import android.view.MotionEvent;

import valnorel.TouchPositionTracker;

/**
 * Saves where each touch on the screen starts, the way ActivityTouchLinearLayout does for the
 * views it hosts, so the last touch point is known app-wide. The event is always passed on.
 */
public abstract class TouchPointSaveActivity extends BaseAppCompatActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen rather than the window; fingers added
            // later come as ACTION_POINTER_DOWN and are not recorded.
            TouchPositionTracker.getInstance().setLastTouchPosition((int) ev.getRawX(), (int) ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
