/*
 * Adds pinned-header support to the partitioned cursor adapter. The list view asks getHeaderCount
 * for the number of header slots, getPinnedHeaderView for each slot's view, and
 * configurePinnedHeader on scroll to decide which slot is pinned at the top and which are hidden.
 * Slot indexes equal partition indexes.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valnorel.android.contacts.PinnedHeaderListView;

/**
 * A partitioned cursor adapter whose partition headers can be pinned: with pinned partition
 * headers enabled, the header of the partition at the top of the list stays pinned there
 * (PinnedHeaderListView) while its rows scroll under it. Subclasses may add more pinned headers
 * after the partition ones.
 */
public abstract class PinnedHeaderListAdapter extends PartitionedCursorAdapter {

    public boolean pinnedPartitionHeadersEnabled;

    public PinnedHeaderListAdapter(Context context) {
        super(context);
    }

    public void setPinnedPartitionHeadersEnabled(boolean enabled) {
        this.pinnedPartitionHeadersEnabled = enabled;
    }

    /**
     * One pinned header per partition while pinned partition headers are enabled.
     */
    public int getHeaderCount() {
        return pinnedPartitionHeadersEnabled ? getPartitionCount() : 0;
    }

    /**
     * The view pinned for a partition's header; null for a partition without header.
     */
    public View getPinnedHeaderView(int viewIndex, View convertView, ViewGroup parent) {
        // Indexes at or beyond the partition count give null here, so a subclass with extra
        // headers has to override this to supply their views.
        if (viewIndex < getPartitionCount() && isPartitionHeader(viewIndex)) {
            return getPartitionView(viewIndex, getPartitionCursor(viewIndex), convertView, parent);
        }
        return null;
    }

    /**
     * Pins the header of the partition at the top once its own header row has scrolled above the
     * top; the other partition headers are hidden, since their header rows are on screen or below.
     */
    public void configurePinnedHeader(PinnedHeaderListView list) {
        if (!pinnedPartitionHeadersEnabled) {
            return;
        }
        // Subtracting the list's own header views turns the first visible list position into an
        // adapter position.
        int firstVisible = list.getPositionAt(0) - list.getHeaderViewsCount();
        int topPartition = getPartitionForPosition(firstVisible);
        for (int i = 0; i < getPartitionCount(); i++) {
            // Example: a partition starting at 10 is pinned when position 12 is first visible, but
            // not when 10 is, since then its own header row is at the top.
            if (i == topPartition && isPartitionHeader(i) && getPartitionStartPosition(i) < firstVisible) {
                list.setHeaderPinnedAtTop(i, 0);
            } else {
                list.setHeaderInvisible(i, false);
            }
        }
    }
}
