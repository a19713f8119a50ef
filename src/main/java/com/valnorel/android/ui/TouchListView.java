/*
 * Adds drag-to-reorder to a ListView by sharing state across touch dispatch. dispatchTouchEvent
 * records where each gesture starts and feeds every event to a long-press detector, whose callback
 * picks the row up through startDrag. While dragView is set, interception sends the rest of the
 * gesture to onTouchEvent, which moves the row with the finger. On release or cancel it calls
 * endDrag to put the row back and clear the state. A non-null dragView is the only marker of an
 * active drag.
 */
package com.valnorel.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging: a long press picks a row up, the row follows
 * the finger, and lifting the finger drops it where it is. The DropListener gets the row's old
 * position and the position under the finger, and moves the item in its adapter.
 */
public class TouchListView extends ListView {

    public interface DropListener {
        void onItemDropped(int from, int to);
    }

    public DropListener dropListener;
    public View dragView;
    public int dragFrom = INVALID_POSITION;
    public float downY;
    /** Watches every touch for the long press: the rows' checkbox and name take the touch, so the list's item long-click never fires there. */
    public final GestureDetector longPress;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector is built only in this constructor, the one layout inflation uses, so there
        // is no other way to get a list without it.
        longPress = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The coordinates are relative to the list; a press on a divider or below the last
                // row gives INVALID_POSITION and starts no drag.
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                if (position != INVALID_POSITION) {
                    // Child views cover only the visible rows, so the adapter position is turned
                    // into a child index: with first visible position 10 and position 13, child 3
                    // is picked up.
                    startDrag(getChildAt(position - getFirstVisiblePosition()), position);
                }
            }
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public final void startDrag(View view, int position) {
        dragView = view;
        dragFrom = position;
        dragView.setAlpha(0.7f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every gesture's start is kept, even one that a row's views consume, because a drag
            // can begin later in that same gesture.
            downY = ev.getY();
        }
        // The detector sees each event before the children do, so it still notices the long press
        // when a row's checkbox or name takes the touch.
        longPress.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Once a row is picked up, the list takes the touch from the row's views. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragView != null ? onTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The row moves by how far the finger has gone since the gesture began: down at
                // y=200 and now at y=260 gives a translation of 60.
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                int from = dragFrom;
                // The dragged row goes back to its place first, so that the row under the finger is found.
                endDrag();
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Dropped past the ends of the list: the row goes to the first or the last place.
                if (to == INVALID_POSITION) {
                    // A release above the starting point moves the row to 0, and one below it
                    // moves the row to the last position. For example, with 8 items and a release
                    // below the start, the row goes to 7.
                    to = ev.getY() < downY ? 0 : getCount() - 1;
                }
                if (to != from && dropListener != null) {
                    dropListener.onItemDropped(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        // During a drag, every event is consumed and super is skipped, so the list does not scroll
        // while a row is being dragged.
        return true;
    }

    /**
     * Only valid while a row is picked up, because it reads dragView without a check; onTouchEvent
     * calls it only in that state.
     */
    public final void endDrag() {
        dragView.setTranslationY(0);
        dragView.setAlpha(1f);
        dragView = null;
        dragFrom = INVALID_POSITION;
    }
}
