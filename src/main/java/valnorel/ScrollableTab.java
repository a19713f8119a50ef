/*
 * Drag callbacks that DragDropController sends: a tile touch, hovers over tiles, a cancel and a
 * drop.
 */
package valnorel;

import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;

public interface ScrollableTab {
    void onTileTouched(int x, int y, PhoneFavoriteSquareTileView tile);

    void onTileHovered(int x, int y, PhoneFavoriteSquareTileView tile);

    void onDragCancelled();

    void onDragDropped(int x, int y);
}
