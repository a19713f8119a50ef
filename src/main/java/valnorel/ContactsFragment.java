/*
 * Loads the device's contacts asynchronously into a single-line list and reloads them each time
 * the fragment resumes. onViewCreated creates the adapter and an AsyncQueryHandler. onResume
 * starts a query, and its result cursor is swapped into the adapter; the cursor is released when
 * the view is destroyed. A tap builds the contact's content uri from the row id.
 */
package valnorel;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * The contacts tab: the device's contacts by display name, or by last name as the contacts
 * settings choose. A tap hands the contact to the host
 * (DialpadHost.onPhoneUri), which calls its number or lets the user pick one. Without contacts
 * permission the list stays empty.
 */
public class ContactsFragment extends ListFragment {

    /**
     * Column order matters: a tap reads the row's id at index 0, so _ID must stay first.
     */
    public static final String[] PROJECTION = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY
    };

    public SimpleCursorAdapter adapter;
    public ContactsQueryHandler queryHandler;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_1, null,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME },
                new int[] { android.R.id.text1 }, 0);
        setListAdapter(adapter);
        queryHandler = new ContactsQueryHandler(requireContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // changeCursor closes the old cursor, so the query result is released when the view
            // goes away.
            adapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    public void loadContacts() {
        // Does nothing until onViewCreated has created the handler.
        if (queryHandler == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Without permission any earlier result is dropped, so a revoked permission empties
            // the list on the next resume.
            adapter.changeCursor(null);
            return;
        }
        // Settings -> Contacts: "2" sorts by last name.
        boolean byLastName = "2".equals(PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString(getString(R.string.pref_key_contacts_sort_order), null));
        // Token 1 marks the contacts query; an earlier query that is still waiting is cancelled,
        // so normally only the newest result is applied.
        queryHandler.cancelOperation(1);
        // Any stored value other than "2", or no value at all, falls back to sorting by
        // DISPLAY_NAME ascending.
        queryHandler.startQuery(1, null, ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null,
                (byLastName ? ContactsContract.Contacts.SORT_KEY_ALTERNATIVE
                        : ContactsContract.Contacts.DISPLAY_NAME) + " ASC");
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        // Taps are ignored when the host is not a DialpadHost; for contact id 42 the uri is the
        // Contacts content uri with /42 appended.
        if (cursor != null && getActivity() instanceof DialpadHost) {
            ((DialpadHost) getActivity()).onPhoneUri(ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0)));
        }
    }

    public class ContactsQueryHandler extends AsyncQueryHandler {
        public ContactsQueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A result that arrives after the view is destroyed is closed here, since no adapter
            // will take ownership of it.
            if (adapter == null || getView() == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            adapter.changeCursor(cursor);
        }
    }
}
