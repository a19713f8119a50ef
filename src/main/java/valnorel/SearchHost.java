/*
 * Runs the search path. setQuery or onQueryChanged stores the text and calls startSearch, which
 * asks the subclass's queryPhones for an asynchronous query. SearchQueryHandler passes the result
 * to onResults, which runs filterResults and swaps the adapter cursor. onViewCreated creates the
 * adapter and the handler, then runs the stored query; until then startSearch does nothing.
 * refresh sets the list's bottom padding from the host's Listener state.
 */
package valnorel;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * A search page over the main tabs that lists the device's phone numbers matching the query; a tap
 * on a row calls that number through the listener (MainActivity). The host activity gives the
 * dialpad state (Listener) so the list can keep its last rows above the dialpad, and is told of
 * list scrolls (TabNavigator) so it can close the dialpad when the user scrolls.
 */
public abstract class SearchHost extends PageFragment<SimpleCursorAdapter>
        implements AbsListView.OnScrollListener {

    /**
     * The dialpad state the search page needs from its host.
     */
    public interface Listener {
        boolean isDialpadVisible();

        /**
         * refresh uses this value directly as the list's bottom padding in pixels.
         */
        int getDialpadState();
    }

    /**
     * COLUMN_NAME and COLUMN_NUMBER index into this order, so subclasses must query with this
     * projection.
     */
    public static final String[] PHONE_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
    };
    public static final int COLUMN_NAME = 1;
    public static final int COLUMN_NUMBER = 2;

    /**
     * Receives the dial request for a tapped row. It is separate from Listener, which refresh
     * reads from the activity instead.
     */
    public DialpadHost listener;
    public View.OnTouchListener touchListener;
    public SimpleCursorAdapter adapter;
    public SearchQueryHandler queryHandler;

    public void setListener(DialpadHost listener) {
        this.listener = listener;
    }

    /**
     * The text is stored even before the view exists; onViewCreated then starts the search for it.
     */
    public void setQuery(String query) {
        this.query = query;
        startSearch();
    }

    /**
     * Applied to the list once it exists, since the controller binds before the view is created.
     */
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (getView() != null) {
            getListView().setOnTouchListener(touchListener);
        }
    }

    @Override
    public void onQueryChanged(String query) {
        setQuery(query);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no cursor. Flags 0 register no content observer, so rows change
        // only through changeCursor.
        adapter = new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_2, null,
                new String[] {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER },
                new int[] { android.R.id.text1, android.R.id.text2 }, 0);
        setListAdapter(adapter);
        ListView listView = getListView();
        listView.setOnScrollListener(this);
        if (touchListener != null) {
            listView.setOnTouchListener(touchListener);
        }
        // The handler must exist before startSearch, which returns early while it is null.
        queryHandler = new SearchQueryHandler(requireContext());
        startSearch();
        refresh(false);
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // changeCursor closes the old cursor, so the last result is not left open with the
            // view gone.
            adapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    /**
     * Keeps the last rows above the dialpad while it is shown. The padding changes at once; the
     * argument is kept for the callers that ask for an animated change.
     */
    public void refresh(boolean animate) {
        if (getView() == null) {
            return;
        }
        // Padding stays 0 when the host is not a Listener or the dialpad is hidden. If the dialpad
        // is shown with state 600, the bottom padding becomes 600.
        int bottom = 0;
        if (getActivity() instanceof Listener) {
            Listener host = (Listener) getActivity();
            if (host.isDialpadVisible()) {
                bottom = host.getDialpadState();
            }
        }
        ListView listView = getListView();
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                listView.getPaddingRight(), bottom);
    }

    public boolean hasContactsPermission() {
        Context context = getContext();
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the query for the current text, once the list exists; without contacts permission or
     * with no text the list is emptied.
     */
    public void startSearch() {
        if (queryHandler == null) {
            return;
        }
        // A query still waiting for the previous text is dropped, so stale rows cannot replace
        // newer ones.
        queryHandler.cancelOperation(1);
        // Blank text such as "  " counts as empty and clears the list.
        if (query == null || query.trim().isEmpty() || !hasContactsPermission()) {
            adapter.changeCursor(null);
            return;
        }
        // Surrounding spaces are removed first: " ann " is searched as "ann".
        queryPhones(queryHandler, query.trim());
    }

    /**
     * Starts the phone query for a non-empty text with token 1.
     */
    public abstract void queryPhones(AsyncQueryHandler handler, String query);

    /**
     * The rows of the phone query to show; the default shows them all.
     */
    public Cursor filterResults(Cursor cursor) {
        return cursor;
    }

    public void onResults(Cursor cursor) {
        // A result arriving after the view is destroyed is closed, not shown.
        if (adapter == null || getView() == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The adapter closes its previous cursor when it takes this one.
        adapter.changeCursor(cursor == null ? null : filterResults(cursor));
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // The adapter returns its cursor moved to the tapped row, so the number column is read
        // from that row.
        Cursor cursor = (Cursor) adapter.getItem(position);
        if (cursor != null && listener != null) {
            listener.sendDialBroadcast(cursor.getString(COLUMN_NUMBER));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // List scroll states are reported to the host as page drag states.
        if (getActivity() instanceof TabNavigator) {
            ((TabNavigator) getActivity()).onPageDragStateChanged(scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getActivity() instanceof TabNavigator) {
            ((TabNavigator) getActivity()).onTabOffsetChanged(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public class SearchQueryHandler extends AsyncQueryHandler {
        public SearchQueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Runs on the main thread that created the handler in onViewCreated.
            onResults(cursor);
        }
    }
}
