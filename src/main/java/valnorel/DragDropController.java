/*
 * Turns touch coordinates into tile lookups and passes the results to every registered
 * ScrollableTab during a tile drag. A TileFinder maps screen coordinates to a
 * PhoneFavoriteSquareTileView; tryDispatchTap reports the first touch, dispatchTouch each hover
 * and dispatchDrop the end. screenLocation is a scratch array that each call overwrites.
 */
package valnorel;

import android.view.View;

import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;

import java.util.ArrayList;
import java.util.List;

public class DragDropController {
    public final int[] screenLocation = new int[2];
    public final List<ScrollableTab> listeners = new ArrayList<ScrollableTab>();
    public final TileFinder tileFinder;

    public DragDropController(TileFinder tileFinder) {
        this.tileFinder = tileFinder;
    }

    /**
     * Shifts the root-relative point by root's screen position, e.g. rx 10 with root at x 100
     * gives 110; listeners hear the hover even when no tile is found (tile null).
     */
    public void dispatchTouch(View root, int rx, int ry) {
        root.getLocationOnScreen(screenLocation);
        final int targetX = rx + screenLocation[0];
        final int targetY = ry + screenLocation[1];
        PhoneFavoriteSquareTileView tile = tileFinder.findTileAt(targetX, targetY);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTileHovered(targetX, targetY, tile);
        }
    }

    /**
     * A cancel first sends onDragCancelled to every listener, and then every listener still gets
     * onDragDropped.
     */
    public void dispatchDrop(int x, int y, boolean cancelled) {
        if (cancelled) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onDragCancelled();
            }
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onDragDropped(x, y);
        }
    }

    /**
     * The screen offset is added only from Nougat on; older versions pass rx and ry through
     * unchanged. With no tile under the point, returns false and notifies nobody.
     */
    public boolean tryDispatchTap(View root, int rx, int ry) {
        int tapX = rx;
        int tapY = ry;
        if (AndroidVersions.isAtLeastNougat()) {
            root.getLocationOnScreen(screenLocation);
            tapX += screenLocation[0];
            tapY += screenLocation[1];
        }
        PhoneFavoriteSquareTileView tile = tileFinder.findTileAt(tapX, tapY);
        if (tile == null) {
            return false;
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTileTouched(tapX, tapY, tile);
        }
        return true;
    }

    /**
     * A listener already present (by equals) is not added again, so it hears each event once.
     */
    public void addListener(ScrollableTab listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface TileFinder {
        PhoneFavoriteSquareTileView findTileAt(int x, int y);
    }
}
