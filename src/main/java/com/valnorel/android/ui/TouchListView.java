package com.valnorel.android.ui;

import android.content.Context;
import android.util.AttributeSet;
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

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            startDrag(view, position);
            return true;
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
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Dropped past the ends of the list: the row goes to the first or the last place.
                if (to == INVALID_POSITION) {
                    to = ev.getY() < downY ? 0 : getCount() - 1;
                }
                int from = dragFrom;
                endDrag();
                if (to != from && dropListener != null) {
                    dropListener.onItemDropped(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    public final void endDrag() {
        dragView.setTranslationY(0);
        dragView.setAlpha(1f);
        dragView = null;
        dragFrom = INVALID_POSITION;
    }
}
