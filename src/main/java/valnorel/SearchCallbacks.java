/*
 * Builds the favorites grid in onCreateView and wires the adapter, FavoritesManager and
 * DragDropController together. onStart registers a local receiver and loads the manager's stored
 * data. Its FAVORITES_LOADED broadcast runs loadFavorites, whose query result reaches the adapter
 * through FavoritesQueryHandler. FAVORITES_UPDATE reloads the manager, and the cycle repeats.
 * Platform drag events are turned into controller calls, and findTileAt lets the controller
 * hit-test tiles by screen position.
 */
package valnorel;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.contacts.ContactTileView;
import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;

import java.util.List;

/**
 * The favorites tab: a grid of the starred contacts and the contacts called from the app, ordered
 * by their pinned positions. Tiles can be dragged to a new place or onto the remove view; a tap
 * calls the contact through the host (DialpadHost.onPhoneUri).
 */
public class SearchCallbacks extends Fragment
        implements ContactTileView.Listener, FavoritesAdapter.FavoritesListener,
        DragDropController.TileFinder {

    /**
     * The host shows the remove view while a tile is dragged and needs the drag controller for it.
     */
    public interface Listener {
        /**
         * Called from onViewCreated when the host activity implements this interface.
         */
        void setDragDropController(DragDropController dragDropController);
    }

    /**
     * Column order as FavoritesAdapter.initColumnIndexes reads it.
     */
    public static final String[] PROJECTION = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.TIMES_CONTACTED,
            ContactsContract.Contacts.PINNED
    };

    public GridView gridView;
    public FavoritesAdapter adapter;
    public FavoritesManager favoritesManager;
    public DragDropController dragDropController;
    public FavoritesQueryHandler queryHandler;
    /**
     * Guards onStop so the receiver is unregistered only once, and only after onStart registered
     * it.
     */
    public boolean receiverRegistered;

    /**
     * Only the two actions added in onStart arrive here. So the else branch means
     * FAVORITES_LOADED, and it starts the contact query.
     */
    public final BroadcastReceiver favoritesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FAVORITES_UPDATE".equals(intent.getAction())) {
                favoritesManager.loadAsync();
            } else {
                loadFavorites();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        gridView = new GridView(context);
        gridView.setNumColumns(GridView.AUTO_FIT);
        // A column is a third of the screen width, so a 1080 px screen fits about three 360 px
        // columns. Stretching then fills any leftover width.
        gridView.setColumnWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        favoritesManager = new FavoritesManager();
        adapter = new FavoritesAdapter(context, this, this);
        adapter.setFavoritesManager(favoritesManager);
        adapter.setPhotoManager(ImageLoader.getInstance(context));
        gridView.setAdapter(adapter);

        // The controller gets this fragment as its TileFinder, and the adapter listens to its drag
        // callbacks.
        dragDropController = new DragDropController(this);
        dragDropController.addListener(adapter);
        gridView.setOnDragListener(this::onGridDrag);

        // Created last, so a loadFavorites call before this point returns early.
        queryHandler = new FavoritesQueryHandler(context);
        return gridView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host also hears drag callbacks when it implements ScrollableTab.
        if (getActivity() instanceof ScrollableTab) {
            dragDropController.addListener((ScrollableTab) getActivity());
        }
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).setDragDropController(dragDropController);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("FAVORITES_LOADED");
        filter.addAction("FAVORITES_UPDATE");
        // Local broadcasts stay within this app's process.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(favoritesReceiver, filter);
        receiverRegistered = true;
        // The stored call counts and pinned positions load first; FAVORITES_LOADED then starts the
        // contact query.
        favoritesManager.loadAsync();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(favoritesReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Queries the starred contacts and those with a stored call count.
     */
    public void loadFavorites() {
        // Null until onCreateView has run.
        if (queryHandler == null) {
            return;
        }
        List<ContactCall> called = favoritesManager.getContacts();
        StringBuilder selection = new StringBuilder(ContactsContract.Contacts.STARRED + " = 1");
        String[] args = new String[called.size()];
        // For called contacts with ids 7 and 9 the selection becomes the starred test OR the id IN
        // (?,?), with arguments "7" and "9". With none, only starred contacts are selected.
        if (!called.isEmpty()) {
            selection.append(" OR ").append(ContactsContract.Contacts._ID).append(" IN (");
            for (int i = 0; i < args.length; i++) {
                selection.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(called.get(i).getContactId());
            }
            selection.append(")");
        }
        // A waiting token-1 query is dropped, so an older selection cannot finish after this one.
        queryHandler.cancelOperation(1);
        // Without an IN clause the selection has no placeholders, so null arguments are passed.
        queryHandler.startQuery(1, null, ContactsContract.Contacts.CONTENT_URI, PROJECTION,
                selection.toString(), args.length == 0 ? null : args,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
    }

    /**
     * Returning false for ACTION_DRAG_STARTED makes Android send this view no further events for
     * that drag. So the rest of a drag arrives only when the controller accepts the start.
     */
    public boolean onGridDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Event coordinates are floats and are cut to whole pixels.
                return dragDropController.tryDispatchTap(view, (int) event.getX(), (int) event.getY());
            case DragEvent.ACTION_DRAG_LOCATION:
                dragDropController.dispatchTouch(view, (int) event.getX(), (int) event.getY());
                return true;
            case DragEvent.ACTION_DROP:
                dragDropController.dispatchDrop((int) event.getX(), (int) event.getY(), false);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                // A drag released where nothing took the drop still ends the drag.
                if (!event.getResult()) {
                    dragDropController.dispatchDrop((int) event.getX(), (int) event.getY(), false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public PhoneFavoriteSquareTileView findTileAt(int x, int y) {
        if (gridView == null) {
            return null;
        }
        // One buffer is reused for every child's position.
        int[] location = new int[2];
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof PhoneFavoriteSquareTileView) {
                child.getLocationOnScreen(location);
                if (x >= location[0] && x < location[0] + child.getWidth()
                        && y >= location[1] && y < location[1] + child.getHeight()) {
                    return (PhoneFavoriteSquareTileView) child;
                }
            }
        }
        return null;
    }

    @Override
    public void onContactSelected(Uri contactUri) {
        // Nothing happens when the host is not a DialpadHost.
        if (getActivity() instanceof DialpadHost) {
            ((DialpadHost) getActivity()).onPhoneUri(contactUri);
        }
    }

    /**
     * The grid keeps no state of its own across a change, so nothing is saved before one.
     */
    @Override
    public void onBeforeChange() {
    }

    @Override
    public void onFavoritesChanged(long... times) {
        // The times are ignored; every visible tile is redrawn.
        gridView.invalidateViews();
    }

    /**
     * Results are delivered on the thread that created the handler, which is the main thread from
     * onCreateView.
     */
    public class FavoritesQueryHandler extends AsyncQueryHandler {
        public FavoritesQueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (cursor == null) {
                return;
            }
            try {
                // When the view is gone the result is discarded. The cursor is closed right after
                // onCursorLoaded, so the adapter must read it during that call.
                if (getView() != null) {
                    adapter.onCursorLoaded(cursor);
                }
            } finally {
                cursor.close();
            }
        }
    }
}
