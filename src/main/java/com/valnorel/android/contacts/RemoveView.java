/*
 * Turns system drag events over this view into calls on the shared DragDropController. Positions
 * are truncated to whole pixels in this view's coordinates. Without a controller, events are still
 * accepted but have no effect.
 */
package com.valnorel.android.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.FrameLayout;

import valnorel.DragDropController;

/**
 * The "remove" drop target shown over the tabs while a favorite tile is dragged
 * (MainTabsFragment.showRemoveView). Drags over it are reported to the favorites'
 * DragDropController as hovers; a drop on it ends the drag as a cancel, which removes the tile.
 */
public class RemoveView extends FrameLayout {

    public DragDropController dragDropController;

    public RemoveView(Context context) {
        super(context);
    }

    public RemoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragDropController(DragDropController dragDropController) {
        this.dragDropController = dragDropController;
    }

    /**
     * Returning true for every action, including the drag start, keeps this view receiving the
     * location and drop events of the whole drag.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_LOCATION:
                if (dragDropController != null) {
                    dragDropController.dispatchTouch(this, (int) event.getX(), (int) event.getY());
                }
                break;
            case DragEvent.ACTION_DROP:
                if (dragDropController != null) {
                    dragDropController.dispatchDrop((int) event.getX(), (int) event.getY(), true);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
