package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorel.android.contacts.PinnedHeaderListView;

import java.util.ArrayList;

/**
 * A list adapter made of partitions, each backed by its own cursor and optionally headed by a
 * header row. With pinned partition headers enabled, the header of the partition at the top of
 * the list stays pinned there (PinnedHeaderListView) while its rows scroll.
 */
public abstract class PinnedHeaderListAdapter extends BaseAdapter {

    /**
     * One partition: its cursor, whether it has a header row and whether that header shows when
     * the partition is empty.
     */
    public static class Partition {
        public boolean showIfEmpty;
        public boolean hasHeader;
        public Cursor cursor;
        public int count;

        public Partition(boolean showIfEmpty, boolean hasHeader) {
            this.showIfEmpty = showIfEmpty;
            this.hasHeader = hasHeader;
        }

        public boolean getShowIfEmpty() {
            return showIfEmpty;
        }

        public boolean getHasHeader() {
            return hasHeader;
        }
    }

    public static final int ITEM_VIEW_TYPE_HEADER = 0;
    public static final int ITEM_VIEW_TYPE_ITEM = 1;

    public final Context adapterContext;
    public final ArrayList<Partition> partitions = new ArrayList<>();
    public int count;
    public boolean cacheValid = true;
    public boolean pinnedPartitionHeadersEnabled;

    public PinnedHeaderListAdapter(Context context) {
        this.adapterContext = context;
    }

    public void addPartition(Partition partition) {
        partitions.add(partition);
        invalidate();
        notifyDataSetChanged();
    }

    public int getPartitionCount() {
        return partitions.size();
    }

    public Partition getPartition(int partitionIndex) {
        return partitions.get(partitionIndex);
    }

    public Cursor getCursor(int partition) {
        return partitions.get(partition).cursor;
    }

    public boolean hasHeader(int partition) {
        return partitions.get(partition).hasHeader;
    }

    public void setPinnedPartitionHeadersEnabled(boolean enabled) {
        this.pinnedPartitionHeadersEnabled = enabled;
    }

    /**
     * Replaces the partition's cursor and closes the old one.
     */
    public void changeCursor(int partition, Cursor cursor) {
        Cursor previous = partitions.get(partition).cursor;
        if (previous != cursor) {
            if (previous != null && !previous.isClosed()) {
                previous.close();
            }
            partitions.get(partition).cursor = cursor;
            invalidate();
            notifyDataSetChanged();
        }
    }

    public boolean isPartitionEmpty(int partition) {
        Cursor cursor = partitions.get(partition).cursor;
        return cursor == null || cursor.getCount() == 0;
    }

    public void invalidate() {
        cacheValid = false;
    }

    public final void ensureCacheValid() {
        if (cacheValid) {
            return;
        }
        count = 0;
        for (Partition partition : partitions) {
            Cursor cursor = partition.cursor;
            int rows = cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
            if (partition.hasHeader && (rows != 0 || partition.showIfEmpty)) {
                rows++;
            }
            partition.count = rows;
            count += rows;
        }
        cacheValid = true;
    }

    @Override
    public int getCount() {
        ensureCacheValid();
        return count;
    }

    /**
     * The partition the list position falls in, or -1 past the end.
     */
    public int getPartitionForPosition(int position) {
        ensureCacheValid();
        int start = 0;
        for (int i = 0; i < partitions.size(); i++) {
            int end = start + partitions.get(i).count;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * The cursor row of the list position within its partition; -1 for a header row or a
     * position past the end.
     */
    public int getOffsetInPartition(int position) {
        ensureCacheValid();
        int start = 0;
        for (Partition partition : partitions) {
            int end = start + partition.count;
            if (position >= start && position < end) {
                int offset = position - start;
                if (partition.hasHeader) {
                    offset--;
                }
                return offset;
            }
            start = end;
        }
        return -1;
    }

    /**
     * The list position of the partition's first row (its header when it has one).
     */
    public int getPositionForPartition(int partition) {
        ensureCacheValid();
        int position = 0;
        for (int i = 0; i < partition; i++) {
            position += partitions.get(i).count;
        }
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getOffsetInPartition(position) == -1 ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getOffsetInPartition(position) != -1;
    }

    @Override
    public Object getItem(int position) {
        int partition = getPartitionForPosition(position);
        int offset = getOffsetInPartition(position);
        if (partition == -1 || offset == -1) {
            return null;
        }
        Cursor cursor = partitions.get(partition).cursor;
        return cursor != null && cursor.moveToPosition(offset) ? cursor : null;
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return 0;
        }
        int idColumn = cursor.getColumnIndex("_id");
        return idColumn == -1 ? 0 : cursor.getLong(idColumn);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int partition = getPartitionForPosition(position);
        int offset = getOffsetInPartition(position);
        Cursor cursor = partitions.get(partition).cursor;
        if (offset == -1) {
            View view = convertView != null ? convertView
                    : newHeaderView(adapterContext, partition, cursor, parent);
            bindHeaderView(view, partition, cursor);
            return view;
        }
        if (!cursor.moveToPosition(offset)) {
            throw new IllegalStateException("Couldn't move cursor to position " + offset);
        }
        View view = convertView != null ? convertView
                : newView(adapterContext, partition, cursor, offset, parent);
        bindView(view, partition, cursor, offset);
        return view;
    }

    public abstract View newView(Context context, int partition, Cursor cursor, int position, ViewGroup parent);

    public abstract void bindView(View view, int partition, Cursor cursor, int position);

    /**
     * The header row of a partition; a plain, empty view unless a subclass gives one.
     */
    public View newHeaderView(Context context, int partition, Cursor cursor, ViewGroup parent) {
        return new View(context);
    }

    public void bindHeaderView(View view, int partition, Cursor cursor) {
    }

    /**
     * One pinned header per partition while pinned partition headers are enabled.
     */
    public int getHeaderCount() {
        return pinnedPartitionHeadersEnabled ? partitions.size() : 0;
    }

    /**
     * The view pinned for a partition header; null for a partition without header.
     */
    public View getPinnedHeaderView(int viewIndex, View convertView, ViewGroup parent) {
        if (viewIndex < partitions.size() && hasHeader(viewIndex)) {
            Cursor cursor = partitions.get(viewIndex).cursor;
            View view = convertView != null ? convertView
                    : newHeaderView(adapterContext, viewIndex, cursor, parent);
            bindHeaderView(view, viewIndex, cursor);
            return view;
        }
        return null;
    }

    /**
     * Pins the header of every partition whose header row has scrolled above the top; the others
     * are hidden, since their own header rows are on screen.
     */
    public void configurePinnedHeader(PinnedHeaderListView list) {
        if (!pinnedPartitionHeadersEnabled) {
            return;
        }
        int firstVisible = list.getPositionAt(0) - list.getHeaderViewsCount();
        int pinnedPartition = getPartitionForPosition(firstVisible);
        for (int i = 0; i < partitions.size(); i++) {
            boolean pin = i == pinnedPartition && hasHeader(i) && getPositionForPartition(i) < firstVisible;
            if (pin) {
                list.setHeaderPinnedAtTop(i, 0);
            } else {
                list.setHeaderInvisible(i, false);
            }
        }
    }
}
