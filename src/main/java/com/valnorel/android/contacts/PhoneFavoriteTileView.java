/*
 * Makes favorite tiles draggable: every tile shares one static long-press listener that starts a
 * system drag with the pressed tile as its shadow.
 */
package com.valnorel.android.contacts;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * A tile of the favorites grid. A long press starts dragging the tile; the grid follows the drag
 * and passes it to its DragDropController.
 */
public class PhoneFavoriteTileView extends ContactTileView {

    /**
     * Label of the drag started from a favorite tile.
     */
    public static final String DRAG_LABEL = "PHONE_FAVORITE_TILE";

    /**
     * The drag carries DRAG_LABEL both as the clip label and as the local state, with empty text
     * and no flags. Returning whether the drag started lets a started drag consume the long press.
     */
    public static final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return ViewCompat.startDragAndDrop(view, ClipData.newPlainText(DRAG_LABEL, ""),
                    new View.DragShadowBuilder(view), DRAG_LABEL, 0);
        }
    };

    public PhoneFavoriteTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(longClickListener);
    }
}
