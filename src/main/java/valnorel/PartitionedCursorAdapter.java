package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter that delineates partitions of data by separator rows.
 */
public abstract class PartitionedCursorAdapter extends BaseAdapter {

  public final Context context;
  public ArrayList<Partition> partitions;
  /**
   * Records a notification held back while notifyEnabled was false; nothing in this class sends it
   * later.
   */
  public boolean notifyPending;
  public boolean notifyEnabled = true;

  /**
   * Holds information about a partition in the list: its cursor, its row count,
   * the index of its id column, whether it has a header and whether the header
   * is shown when the partition is empty.
   */
  public static class Partition {
    public Cursor cursor;
    /**
     * Rows taken in the list, including a shown header row; set by refreshCounts.
     */
    public int count;
    /**
     * Index of the _ID column, or -1 when the cursor has none. It stays 0 until an open cursor is
     * set.
     */
    public int columnIndex;
    public boolean showIfEmpty;
    public boolean header;

    public Partition(boolean showIfEmpty, boolean hasHeader) {
      this.showIfEmpty = showIfEmpty;
      this.header = hasHeader;
    }

    public boolean isEmpty() {
      return count == 0;
    }
  }

  /**
   * Creates a new PartitionedCursorAdapter with no partitions.
   * The view type count argument is not used.
   */
  public PartitionedCursorAdapter(Context context, int viewtypeCount) {
    this.context = context;
    partitions = new ArrayList<Partition>();
  }

  public PartitionedCursorAdapter(Context context) {
    this(context, 2);
  }

  public Context getContext() {
    return context;
  }

  public int getItemViewTypeCount() {
    return 1;
  }

  /**
   * Closes the cursors of all partitions.
   */
  public void closeCursors() {
    for (Partition p : partitions) {
      if (p.cursor != null) {
        p.cursor.close();
        p.cursor = null;
      }
    }
    // Cursors are nulled first, so the recount treats every partition as empty.
    invalidate();
    notifyDataSetChanged();
  }

  /**
   * Returns true if the partition has no cursor, a closed cursor or a cursor without rows.
   */
  public boolean isPartitionEmpty(int partition) {
    Cursor cursor = partitions.get(partition).cursor;
    return cursor == null || cursor.isClosed() || cursor.getCount() == 0;
  }

  /**
   * Recounts only when dirty is false, that is after invalidate(); dirty true means the counts are
   * current. Example: 3 rows with a header, plus an empty headed partition with showIfEmpty, give
   * counts 4 and 1, total 5.
   */
  public void refreshCounts() {
    if (!dirty) {
      int _count = 0;
      for (Partition partition : partitions) {
        int count = 0;

        Cursor tmpCursor = partition.cursor;
        if (tmpCursor != null && !tmpCursor.isClosed()) {
          count = tmpCursor.getCount();
        }

        // has a header, so artificially increase the counts
        if (partition.header) {
          // An empty partition's header counts only with showIfEmpty. Otherwise the partition
          // takes no rows at all.
          if (count != 0 || partition.showIfEmpty) {
            count++;
          }
        }

        partition.count = count;
        _count += count;
      }

      count = _count;
      dirty = true;
    }
  }

  /**
   * Starts true, so getCount() is 0 until a partition change calls invalidate().
   */
  public boolean dirty = true;

  public void invalidate() {
    dirty = false;
  }

  public int count = 0;

  @Override
  public int getCount() {
    refreshCounts();
    return count;
  }

  /**
   * Returns the partition index for the given position.
   */
  public int getPartitionForPosition(int position) {
    int counted = 0;
    refreshCounts();
    int size = partitions.size();
    for (int i = 0; i < size; i++) {
      int partitionCount = partitions.get(i).count;
      if (position >= counted && position < counted + partitionCount) {
        return i;
      }
      counted += partitionCount;
    }

    return -1; // should never hit this
  }

  /**
   * Gets the offset in the data set for the specified partition offset.
   */
  public int getPositionInPartition(int position) {
    int counted = 0;
    refreshCounts();
    for (Partition partition : partitions) {
      int _count = partition.count;
      if (position >= counted && position < counted + _count) {
        int _pos = position - counted;
        if (partition.header) {
          // cut out the header, so decrement 1
          _pos--;
        }
        return _pos;
      }

      counted += _count;
    }

    return -1; // should never hit this
  }

  /**
   * Returns the list position at which the given partition starts.
   */
  public int getPartitionStartPosition(int partition) {
    refreshCounts();
    int position = 0;
    for (int i = 0; i < partition; i++) {
      position += partitions.get(i).count;
    }
    return position;
  }

  public boolean isPartitionHeader(int partition) {
    return partitions.get(partition).header;
  }

  @Override
  public Object getItem(int position) {
    refreshCounts();
    int counted = 0;
    for (Partition partition : partitions) {
      int _count = partition.count;
      if (position >= counted && position < counted + _count) {
        int _pos = position - counted;
        if (partition.header) {
          // cut out the header, so decrement 1
          _pos--;
        }

        // Header rows and rows the cursor cannot reach yield null. Otherwise the shared cursor
        // itself is returned, moved to the row, so later moves change what the caller holds.
        if (_pos == -1) {
          return null; // is header, return null
        }

        Cursor tmpCursor = partition.cursor;
        if (tmpCursor == null || tmpCursor.isClosed() || !tmpCursor.moveToPosition(_pos)) {
          return null;
        }

        return tmpCursor;
      }

      counted += _count;
    }

    return null; // should never hit this
  }

  @Override
  public long getItemId(int position) {
    refreshCounts();
    int counted = 0;
    for (Partition partition : partitions) {
      int _count = partition.count;
      if (position >= counted && position < counted + _count) {
        int _pos = position - counted;
        if (partition.header) {
          // cut out the header, so decrement 1
          _pos--;
        }

        if (_pos == -1) {
          return 0; // is header
        }

        // Without an _ID column every row id is 0.
        if (partition.columnIndex == -1) {
          return 0;
        }

        Cursor tmpCursor = partition.cursor;
        if (tmpCursor == null || tmpCursor.isClosed() || !tmpCursor.moveToPosition(_pos)) {
          return 0;
        }
        return tmpCursor.getLong(partition.columnIndex);
      }

      counted += _count;
    }

    return 0; // should never hit this
  }

  @Override
  public int getItemViewType(int position) {
    refreshCounts();
    int counted = 0;
    int size = partitions.size();
    for (int i = 0; i < size; i++) {
      int _count = partitions.get(i).count;
      if (position >= counted && position < counted + _count) {
        int _pos = position - counted;
        if (partitions.get(i).header) {
          // cut out the header, so decrement 1
          _pos--;
        }

        if (_pos == -1) {
          // getItemViewTypeCount() returns 1, so -1 is used only as a header marker.
          return -1; // return a number <= 0 to indicate a header
        }

        return getItemViewTypeInPartition(i, _pos);
      }

      counted += _count;
    }

    // Out-of-range positions throw here, where getItem and getItemId return null or 0.
    throw new ArrayIndexOutOfBoundsException(position);
  }

  public int getItemViewTypeInPartition(int partition, int position) {
    return 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    refreshCounts();
    int counted = 0;
    int size = partitions.size();
    for (int i = 0; i < size; i++) {
      int _count = partitions.get(i).count;
      if (position >= counted && position < counted + _count) {
        int _pos = position - counted;
        if (partitions.get(i).header) {
          // cut out the header, so decrement 1
          _pos--;
        }

        View view = null;
        if (_pos == -1) {
          view = getPartitionView(i, partitions.get(i).cursor, convertView, parent);
        } else {
          // A child row needs a non-null cursor, while a header view may be handed a null cursor.
          if (partitions.get(i).cursor.moveToPosition(_pos)) {
            view = getChildView(i, partitions.get(i).cursor, _pos, convertView, parent);
          } else {
            throw new IllegalStateException("Couldn't move cursor to position " + _pos);
          }
        }

        // Subclass new and bind methods must give back a view; null fails fast here.
        if (view == null) {
          throw new NullPointerException("View should not be null, partition: " + i
              + " position: " + _pos);
        }
        return view;
      }

      counted += _count;
    }

    throw new ArrayIndexOutOfBoundsException(position);
  }

  /**
   * Makes a new view for a partition header.
   */
  public abstract View newPartitionView(
      Context context, int partition, Cursor cursor, ViewGroup parent);

  /**
   * Makes a new view for a child in a partition.
   *
   * Subclasses must implement this method.
   */
  public abstract View newChildView(
      Context context, int partition, Cursor cursor, int position, ViewGroup parent);

  /**
   * Binds the provided view to a given partition index.
   */
  public abstract void bindPartitionView(View view, int partition, Cursor cursor);

  /**
   * Binds the provided view to a given position within the specified partition.
   */
  public abstract void bindChildView(View view, int partition, Cursor cursor, int position);

  @Override
  public boolean isEnabled(int position) {
    refreshCounts();
    int counted = 0;
    int size = partitions.size();
    for (int i = 0; i < size; i++) {
      int _count = partitions.get(i).count;
      if (position >= counted && position < counted + _count) {
        int pos = position - counted;
        // pos still counts the header row, so in a headed partition isItemEnabled sees the first
        // data row as 1, unlike getItem.
        if (partitions.get(i).header && pos == 0) {
          return false; // disabled on header entries
        } else {
          return isItemEnabled(i, pos);
        }
      }

      counted += _count;
    }

    return false;
  }

  @Override
  public boolean areAllItemsEnabled() {
    // check to see if any headers are enabled
    for (Partition p : partitions) {
      // The header flag alone returns false, even for a partition whose header is not currently
      // shown.
      if (p.header) {
        return false;
      }
    }
    return true;
  }

  public boolean isItemEnabled(int partition, int position) {
    return true;
  }

  /**
   * Adds the given partition to the adapter.
   * @param partition the partition to add
   */
  public void addPartition(Partition partition) {
    partitions.add(partition);
    invalidate();
    notifyDataSetChanged();
  }

  public void insertPartition(int index, Partition partition) {
    partitions.add(index, partition);
    invalidate();
    notifyDataSetChanged();
  }

  /**
   * Remove the provided partition.
   * @param partition the partition to remove
   */
  public void removePartition(int partition) {
    // The removed partition's cursor is closed here, so callers must not keep using it.
    Cursor cursor = partitions.get(partition).cursor;
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }

    partitions.remove(partition);
    invalidate();
    notifyDataSetChanged();
  }

  /**
   * Returns the cursor for the given partition.
   */
  public Cursor getPartitionCursor(int partition) {
    return partitions.get(partition).cursor;
  }

  public Partition getPartition(int partition) {
    return partitions.get(partition);
  }

  /**
   * Sets the cursor for a given partition.
   * @param partition the partition to set the cursor to
   * @param cursor the new cursor to use
   */
  public void setPartitionCursor(int partition, Cursor cursor) {
    Cursor oldCursor = partitions.get(partition).cursor;
    // Passing the current cursor does nothing, so it is not closed by its own replacement.
    if (oldCursor != cursor) {
      if (oldCursor != null && !oldCursor.isClosed()) {
        oldCursor.close();
      }
      partitions.get(partition).cursor = cursor;
      // columnIndex is refreshed only for an open cursor. Setting null or a closed cursor keeps
      // the previous index.
      if (cursor != null && !cursor.isClosed()) {
        partitions.get(partition).columnIndex = cursor.getColumnIndex(BaseColumns._ID);
      }
      invalidate();
      notifyDataSetChanged();
    }
  }

  /**
   * Returns the number of partitions in this adapter.
   */
  public int getPartitionCount() {
    return partitions.size();
  }

  /**
   * Get a View that displays the partition header at the given position.
   *
   * @return the header view
   */
  public View getPartitionView(int partition, Cursor cursor, View view, ViewGroup parent) {
    View v;
    // A recycled view is reused as given and only rebound; its type is not checked.
    if (view == null) {
      v = newPartitionView(context, partition, cursor, parent);
    } else {
      v = view;
    }
    bindPartitionView(v, partition, cursor);
    return v;
  }

  /**
   * Get a View that displays the data at the specified position in the data set.
   *
   * @return the view
   */
  public View getChildView(int partition, Cursor cursor, int position, View view, ViewGroup parent) {
    View v;
    if (view == null) {
      v = newChildView(context, partition, cursor, position, parent);
    } else {
      v = view;
    }
    bindChildView(v, partition, cursor, position);
    return v;
  }

  /**
   * Defines whether or not the partition header in the position should be shown in an empty state.
   *
   * @param partition the target partition
   * @param showIfEmpty whether or not to show the partition header in an empty state
   */
  public void setShowIfEmpty(int partition, boolean showIfEmpty) {
    partitions.get(partition).showIfEmpty = showIfEmpty;
    // Only invalidates the counts. The caller must notify for the list to redraw.
    invalidate();
  }

  /**
   * Defines whether or not a partition header should be displayed.
   *
   * @param partition the target partition
   * @param hasHeader whether a header should be displayed
   */
  public void setPartitionHeader(int partition, boolean hasHeader) {
    partitions.get(partition).header = hasHeader;
    invalidate();
  }

  @Override
  public void notifyDataSetChanged() {
    // While notifyEnabled is false the change is only recorded in notifyPending.
    if (notifyEnabled) {
      notifyPending = false;
      super.notifyDataSetChanged();
    } else {
      notifyPending = true;
    }
  }
}
