/*
 * Holds in-memory lists of stored call counts (ContactCall) and pinned positions
 * (PinnedContactsStore) for favorite contacts and merges them into ContactEntry objects. loadAsync
 * refreshes both on the app executor and then sends a local FAVORITES_LOADED broadcast;
 * sendUpdateBroadcast sends FAVORITES_UPDATE. Both lists start empty, so applyFavoriteState
 * changes nothing until a load finishes.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class FavoritesManager {
    public List<ContactCall> favoriteContacts = new ArrayList<ContactCall>();
    public List<PinnedContactsStore> favoriteRecords = new ArrayList<PinnedContactsStore>();
    public Executor executor = ValnorelApp.getInstance().getExecutor();

    /**
     * Runs on the executor thread; the broadcast goes out only after both lists are assigned.
     */
    private void reloadFavorites() {
        this.favoriteContacts = ContactCall.getAllContactCalls();
        this.favoriteRecords = PinnedContactsStore.getAllPinnedContacts();
        Intent loaded = new Intent("FAVORITES_LOADED");
        LocalBroadcastManager.getInstance(ValnorelApp.getContext()).sendBroadcast(loaded);
    }

    public void loadAsync() {
        this.executor.execute(() -> reloadFavorites());
    }

    /**
     * Joins contact ids with commas, e.g. ids 4 and 9 give "4,9"; an empty list gives "".
     */
    public String joinContactIds() {
        if (this.favoriteContacts.isEmpty()) {
            return "";
        }
        List<String> ids = new ArrayList<String>(this.favoriteContacts.size());
        for (ContactCall contact : this.favoriteContacts) {
            ids.add(String.valueOf(contact.getContactId()));
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Returns the live field, not a copy; FavoritesAdapter removes items from it directly.
     */
    public List<ContactCall> getContacts() {
        return this.favoriteContacts;
    }

    public List<PinnedContactsStore> getRecords() {
        return this.favoriteRecords;
    }

    /**
     * For every entry each stored list is scanned in full, so the last match sets call count and
     * position; the position becomes the sortOrder that sortFavorites reads.
     */
    public void applyFavoriteState(List<ContactEntry> entries) {
        for (ContactEntry entry : entries) {
            for (ContactCall contact : this.favoriteContacts) {
                if (entry.id == contact.getContactId()) {
                    entry.frequency = contact.getCallCount();
                }
            }
            for (PinnedContactsStore record : this.favoriteRecords) {
                if (entry.id == record.getContactId()) {
                    entry.sortOrder = record.getPosition();
                }
            }
        }
    }

    public static void sendUpdateBroadcast(Context context) {
        Intent changed = new Intent("FAVORITES_UPDATE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(changed);
    }
}
