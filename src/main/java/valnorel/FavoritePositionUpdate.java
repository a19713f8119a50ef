/*
 * Given a drag from fromPosition to toPosition, saves a rank for each entry in between, updates
 * the entry's sortOrder and moves its record to the end of records.
 */
package valnorel;

import java.util.List;

/**
 * Saves the favorites grid order after a tile was dragged from one position to another: every
 * tile between the two positions is pinned at its new place (positions count from 1, as the
 * ranks in FavoritesAdapter.sortFavorites do), in the store and in the manager's record list.
 */
public class FavoritePositionUpdate {

    public final List<ContactEntry> entries;
    public final int fromPosition;
    public final int toPosition;
    public final List<PinnedContactsStore> records;

    public FavoritePositionUpdate(List<ContactEntry> entries, int fromPosition, int toPosition,
                                  List<PinnedContactsStore> records) {
        this.entries = entries;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.records = records;
    }

    public void apply() {
        // Clamps the range to the list. For example, a move from 2 to 5 in a list of 4 gives low 2
        // and high 3, so indices 2 and 3 get ranks 3 and 4.
        int low = Math.max(0, Math.min(fromPosition, toPosition));
        int high = Math.min(entries.size() - 1, Math.max(fromPosition, toPosition));
        // Only entries inside the moved range are touched; entries outside it keep their saved
        // ranks.
        for (int index = low; index <= high; index++) {
            ContactEntry entry = entries.get(index);
            PinnedContactsStore record = new PinnedContactsStore(entry.id, index + 1);
            record.save();
            entry.sortOrder = index + 1;
            // Removing before adding keeps one record per entry in the list, as long as the old
            // record compares equal to the new one.
            records.remove(record);
            records.add(record);
        }
    }
}
