/*
 * Backs a grid of favorite contact tiles. A cursor yields up to 20 distinct contacts,
 * FavoritesManager overlays stored call counts and positions, and sortFavorites puts ranked
 * entries into their slots. Dragging arrives through the ScrollableTab callbacks: onTileTouched
 * starts it, onTileHovered moves a placeholder entry through the list, and onDragDropped commits
 * and persists the new slot. A cancelled drag instead unstars the contact, deletes its stored
 * records and sets dataChangePending so the following drop skips the commit. While dragEnabled is
 * set, incoming cursors are ignored so a reload cannot rebuild the list mid-drag.
 */
package valnorel;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;

import com.valnorel.android.contacts.ContactTileView;
import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;
import com.valnorel.android.contacts.PhoneFavoriteTileView;
import com.valnorel.android.widget.MaterialRippleLayout;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

public class FavoritesAdapter extends BaseAdapter implements ScrollableTab {
    public FavoritesManager favoritesManager;
    public FavoritesListener listener;
    public ContactTileView.Listener tileListener;
    public ArrayList<ContactEntry> entries;
    public Context context;
    /**
     * Fixed column positions, assigned in initColumnIndexes, used to read every cursor passed to
     * onCursorLoaded.
     */
    public int favoriteColumn;
    public int nameColumn;
    public int idColumn;
    public int photoUriColumn;
    public int lookupKeyColumn;
    public int starredColumn;
    public int frequencyColumn;
    public int rankColumn;
    public Resources resources;
    public ImageLoader photoManager;
    /**
     * Set by onDragCancelled; makes onDragDropped skip commitDrag and onCursorLoaded call
     * onBeforeChange first. loadEntries clears it.
     */
    public boolean dataChangePending;
    public boolean dragEnabled;

    /**
     * Entry being dragged, null outside a drag. dragPosition is the placeholder's current slot,
     * pendingPosition the start slot and targetPosition where commitDrag left the entry; -1 means
     * unset.
     */
    public ContactEntry dragEntry;
    public int dragPosition;
    public int pendingPosition;
    public int targetPosition;
    public boolean dragActive;

    /**
     * listener must be non-null and setFavoritesManager must run before a cursor loads or a drag
     * commits, since both are used without null checks.
     */
    public FavoritesAdapter(Context context, ContactTileView.Listener tileListener,
                            FavoritesListener listener) {
        this.entries = null;
        this.dataChangePending = false;
        this.dragEnabled = false;
        this.dragPosition = -1;
        this.dragEntry = null;
        this.pendingPosition = -1;
        this.targetPosition = -1;
        this.dragActive = false;

        this.listener = listener;
        this.tileListener = tileListener;
        this.context = context;
        this.resources = context.getResources();

        this.entries = new ArrayList<>();
        this.initColumnIndexes();
    }

    public void setPhotoManager(ImageLoader manager) {
        this.photoManager = manager;
    }

    public void setFavoritesManager(FavoritesManager manager) {
        this.favoritesManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        this.dragActive = enabled;
    }

    /**
     * Ignored during a drag or for a null or closed cursor; onFavoritesChanged follows every
     * rebuild.
     */
    public void onCursorLoaded(Cursor cursor) {
        if (this.dragEnabled || cursor == null || cursor.isClosed()) return;

        if (this.dataChangePending) {
            this.listener.onBeforeChange();
        }
        this.loadEntries(cursor);
        this.notifyDataSetChanged();
        this.listener.onFavoritesChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public ContactEntry getItem(int position) {
        return this.entries.get(position);
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public long getItemId(int position) {
        // The drag placeholder carries the dragged contact's id (see moveDragItem), so the moving
        // slot keeps that id.
        return getItem(position).id;
    }

    @Override
    public boolean isEnabled(int i) {
        return this.getCount() > 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // A recycled view is reused only if it is a PhoneFavoriteTileView; a new tile gets its
        // press feedback once, while photo manager, listener and entry are rebound on each call
        // because a recycled tile still holds its previous contact.
        PhoneFavoriteTileView tile =
                view instanceof PhoneFavoriteTileView ? (PhoneFavoriteTileView) view
                        : null;
        if (tile == null) {
            tile = (PhoneFavoriteTileView) View.inflate(this.context,
                    R.layout.phone_favorite_tile_view, null);
            View pushState = tile.findViewById(R.id.contact_tile_push_state_id);
            this.setupRipple(pushState, tile.getClickListener());
        }
        tile.setPhotoManager(this.photoManager);
        tile.setListener(this.tileListener);
        tile.bindContactEntry(
                this.getItem(pos));
        return tile;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Invalid positions, such as -1 from indexOf, are ignored. Moving to the start position just
     * swaps the real entry out for the placeholder in its own slot.
     */
    public void startDrag(int position) {
        if (!this.isValidPosition(position)) {
            return;
        }
        this.dragEntry = this.entries.get(position);
        this.pendingPosition = position;
        this.dragPosition = position;
        this.moveDragItem(position);
    }

    // Moves the placeholder for the dragged entry to the given position.
    public final void moveDragItem(int position) {
        if (this.dragEntry == null) {
            return;
        }
        if (!this.isValidPosition(this.dragPosition)) {
            return;
        }
        if (!this.isValidPosition(position)) {
            return;
        }
        // Example: dragging C from 2 to 5 in A,B,C,D,E,F removes slot 2 (A,B,D,E,F), then inserts
        // the placeholder at 5 (A,B,D,E,F,placeholder); the entries in between shift one slot
        // toward the start.
        this.listener.onBeforeChange();
        this.entries.remove(this.dragPosition);
        this.dragPosition = position;
        this.entries.add(position, ContactEntry.EMPTY);
        // The id is written onto the ContactEntry.EMPTY object itself, so getItemId for the
        // placeholder slot returns the dragged contact's id.
        this.entries.get(this.dragPosition).id = this.dragEntry.id;
        this.listener.onFavoritesChanged();
        this.notifyDataSetChanged();
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < this.entries.size();
    }

    public void commitDrag() {
        if (this.dragEntry == null) {
            return;
        }
        boolean update = false;
        // If the placeholder moved, the dragged entry replaces it in place; otherwise the
        // placeholder is removed and the entry returns to its start slot, and nothing is
        // persisted.
        if (this.isValidPosition(this.dragPosition)
                && this.dragPosition != this.pendingPosition) {
            this.targetPosition = this.dragPosition;
            this.entries.set(this.dragPosition, this.dragEntry);
            this.listener.onBeforeChange();
            update = true;
        } else if (this.isValidPosition(this.pendingPosition)) {
            this.entries.remove(this.dragPosition);
            this.entries.add(this.pendingPosition, this.dragEntry);
            this.targetPosition = this.pendingPosition;
            this.notifyDataSetChanged();
        }
        // Only a moved entry landing in slots 0 to 20 is persisted, followed by a FAVORITES_UPDATE
        // broadcast. Example: a drag from 2 to 5 applies a FavoritePositionUpdate with 2 and 5.
        if (update && this.targetPosition < 21) {
            FavoritePositionUpdate op = new FavoritePositionUpdate(this.entries,
                    this.pendingPosition, this.targetPosition,
                    this.favoritesManager.getRecords());
            op.apply();
            FavoritesManager.sendUpdateBroadcast(this.context);
        }
        this.dragEntry = null;
    }

    public final void removeFavoriteRecord(Uri contactUri) {
        // The lookup URI built in loadEntries ends with the contact id, which parseId extracts;
        // the stored record is found through List.contains (equals), and only a match is deleted
        // and dropped from the manager's live list.
        long contactId = ContentUris.parseId(contactUri);
        PinnedContactsStore key = new PinnedContactsStore(contactId);
        if (this.favoritesManager.getRecords().contains(key)) {
            key.delete();
            this.favoritesManager.getRecords().remove(key);
        }
    }

    public final void removeFavoriteContact(Uri contactUri) {
        long contactId = ContentUris.parseId(contactUri);
        ContactCall key = new ContactCall(contactId);
        if (this.favoritesManager.getContacts().contains(key)) {
            key.delete();
            this.favoritesManager.getContacts().remove(key);
        }
    }

    /**
     * Column order the cursor must have: 0 id, 1 name, 2 favorite flag, 3 photo URI, 4 lookup key,
     * 5 starred, 6 frequency, 7 rank.
     */
    public void initColumnIndexes() {
        this.idColumn = 0;
        this.lookupKeyColumn = 4;
        this.favoriteColumn = 2;
        this.nameColumn = 1;
        this.photoUriColumn = 3;
        this.starredColumn = 5;
        this.frequencyColumn = 6;
        this.rankColumn = 7;
    }

    public final void loadEntries(Cursor cursor) {
        this.entries.clear();
        cursor.moveToPosition(-1);
        LongSparseArray<ContactEntry> idMap = new LongSparseArray<>(cursor.getCount());
        int count = 0;
        // Stops after 20 distinct contacts; a row repeating a seen id is skipped and does not
        // count.
        while (cursor.moveToNext() && count < 20) {
            long id = cursor.getLong(this.idColumn);
            ContactEntry existing = idMap.get(id);
            if (existing != null) continue;

            String photoUri = cursor.getString(this.photoUriColumn);
            String lookupKey = cursor.getString(this.lookupKeyColumn);
            String name = cursor.getString(this.nameColumn);
            int sort = 0;
            // Rank is read only on Lollipop and later; earlier versions keep sortOrder 0, which
            // sortFavorites treats as unranked unless a stored position replaces it.
            if (AndroidVersions.isAtLeastLollipop()) {
                sort = cursor.getInt(this.rankColumn);
            }
            int favorite = cursor.getInt(this.favoriteColumn);
            ContactEntry entry = new ContactEntry();
            entry.id = id;
            entry.name = TextUtils.isEmpty(name) ? this.resources.getString(
                    R.string.missing_name) : name;
            entry.thumbnailUri = photoUri != null ? Uri.parse(photoUri) : null;
            entry.lookupKey = lookupKey;
            entry.lookupUri = ContentUris.withAppendedId(
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey), id);
            entry.starred = favorite > 0;
            entry.sortOrder = sort;
            this.entries.add(entry);
            idMap.put(id, entry);
            ++count;
        }
        this.dataChangePending = false;
        // Stored values overwrite the cursor's before sorting, so a stored position wins over the
        // cursor rank.
        this.favoritesManager.applyFavoriteState(this.entries);
        this.sortFavorites(this.entries);
        this.notifyDataSetChanged();
    }

    // Places ranked entries at their rank, filling the gaps with unranked ones.
    public void sortFavorites(ArrayList<ContactEntry> list) {
        PriorityQueue<ContactEntry> rankQueue = new PriorityQueue<>(
                21, new ContactEntry.SortOrderComparator());
        List<ContactEntry> freeList = new LinkedList<>();
        int size = list.size();
        for (int index = 0; index < size; ++index) {
            ContactEntry e = list.get(index);
            // sortOrder 1 to 21 is ranked, 0 or above 21 is free, and negative values enter
            // neither collection and drop out of the list.
            if (e.sortOrder <= 21 && e.sortOrder != 0) {
                if (e.sortOrder > -1) {
                    rankQueue.add(e);
                }
            } else {
                freeList.add(e);
            }
        }
        // Fills slots 1 to limit, at most 21: each slot takes the lowest queued rank at or below
        // the slot number, else the next free entry. Example: ranked X(2), Y(2) plus free A gives
        // A, X as 2, then Y renumbered 3.
        int limit = Math.min(21, rankQueue.size() + freeList.size());
        list.clear();
        for (int rank = 1; rank < limit + 1; ++rank) {
            if (!rankQueue.isEmpty() && (rankQueue.peek()).sortOrder <= rank) {
                ContactEntry e = rankQueue.poll();
                e.sortOrder = rank;
                list.add(e);
            } else if (!freeList.isEmpty()) {
                list.add(freeList.remove(0));
            }
        }
        // Queued entries that found no slot lose their rank and follow, then the remaining free
        // ones. Example: a lone entry ranked 5 gets no slot at step 1 and ends at index 0 with
        // sortOrder 0.
        while (!rankQueue.isEmpty()) {
            ContactEntry e = rankQueue.poll();
            e.sortOrder = 0;
            list.add(e);
        }
        list.addAll(freeList);
    }

    public final void unstarContact(Uri lookupUri) {
        ContentValues values = new ContentValues(1);
        values.put("starred", false);
        // A SecurityException from the provider becomes a toast instead of propagating, so callers
        // carry on.
        try {
            this.context.getContentResolver().update(lookupUri, values, null,
                    null);
        } catch (SecurityException e) {
            ToastHelper.show(this.context, "Permission Denial");
        }
    }

    public final void setupRipple(View view, View.OnClickListener clickListener) {
        // From Lollipop on a drawable background gives the press feedback; earlier, a
        // MaterialRippleLayout at 20% alpha is drawn over the view and takes over its click and
        // the shared long-click listener.
        if (AndroidVersions.isAtLeastLollipop()) {
            ViewFinder.setBackground(this.context, view,
                    R.drawable.item_background_material_dark);
        } else {
            int pressedColor = ContextCompat.getColor(this.context, R.color.ripple_material_dark_local);
            MaterialRippleLayout ripple =
                    MaterialRippleLayout.on(view)
                            .rippleColor(pressedColor)
                            .rippleAlpha(0.2f)
                            .rippleOverlay(true)
                            .rippleHover(false)
                            .create();
            ripple.setOnClickListener(clickListener);
            ripple.setOnLongClickListener(PhoneFavoriteTileView.longClickListener);
        }
    }

    @Override
    public void onTileTouched(int rawX, int rawY, PhoneFavoriteSquareTileView tile) {
        // Drag mode goes on first so cursor reloads stop; a tile whose entry is absent gives index
        // -1, which startDrag ignores.
        this.setDragEnabled(true);
        this.startDrag(this.entries.indexOf(tile.getContactEntry()));
    }

    @Override
    public void onTileHovered(int rawX, int rawY, PhoneFavoriteSquareTileView tile) {
        // Hovers with no tile, outside a drag, over the placeholder's own slot or at slot 21 and
        // beyond are ignored; any other hover moves the placeholder there.
        if (tile == null) {
            return;
        }
        int currentPosition = this.entries.indexOf(tile.getContactEntry());
        if (!this.dragActive || this.dragPosition == currentPosition || !this.isValidPosition(currentPosition)) {
            return;
        }
        if (currentPosition >= 21 || currentPosition < 0) {
            return;
        }
        this.moveDragItem(currentPosition);
    }

    @Override
    public void onDragCancelled() {
        // A cancel removes the favorite: the contact is unstarred, its stored position and call
        // records are deleted, and dataChangePending makes the drop that follows skip commitDrag.
        // The placeholder stays until the next cursor load.
        if (this.dragEntry != null) {
            unstarContact(this.dragEntry.lookupUri);
            this.removeFavoriteRecord(this.dragEntry.lookupUri);
            this.removeFavoriteContact(this.dragEntry.lookupUri);
            this.dataChangePending = true;
            FavoritesManager.sendUpdateBroadcast(this.context);
        }
    }

    @Override
    public void onDragDropped(int rawX, int rawY) {
        // Cursor loads resume; the drop is committed only if no cancel set dataChangePending since
        // the last load.
        this.setDragEnabled(false);
        if (!this.dataChangePending) {
            this.commitDrag();
        }
    }

    /**
     * onBeforeChange comes before entries mutate and onFavoritesChanged after; this class never
     * passes times values.
     */
    public interface FavoritesListener {
        void onBeforeChange();

        void onFavoritesChanged(long... times);
    }
}
