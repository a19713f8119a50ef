/*
 * Drives recipient suggestions through Android's Filter. Typing calls performFiltering on a worker
 * thread, which runs query against the contacts data table. publishResults then swaps the entries
 * list and refreshes the rows that getView draws. query chooses phone or SIP columns from
 * queryMode, matches the text anywhere in the name or destination, and stops at
 * preferredMaxResultCount rows. Subclasses supply only the row layout, which may leave out any of
 * the three text views.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests message recipients from the device's contacts while an address is typed: contacts
 * whose name or destination contains the text. A chosen suggestion puts its destination into the
 * field. Rows show the name (android:id/title), the destination (text1) and its type (text2).
 */
public abstract class RecipientAutoComplete extends BaseAdapter implements Filterable {

    /** Query mode for phone numbers; any other mode suggests SIP addresses. */
    public static final int QUERY_TYPE_PHONE = 1;

    /**
     * One suggestion.
     */
    public static class Entry {
        public final String name;
        public final String destination;
        /**
         * Comes from getTypeLabel, so it is either the custom label stored with the contact or the
         * standard text for the type code.
         */
        public final CharSequence typeLabel;

        public Entry(String name, String destination, CharSequence typeLabel) {
            this.name = name;
            this.destination = destination;
            this.typeLabel = typeLabel;
        }
    }

    public final Context context;
    public final int preferredMaxResultCount;
    public final int queryMode;
    /**
     * publishResults replaces this whole list. getCount, getItem and getView read it, so the rows
     * always show the last published result.
     */
    public List<Entry> entries = new ArrayList<>();

    public RecipientAutoComplete(Context context, int preferredMaxResultCount, int queryMode) {
        this.context = context;
        this.preferredMaxResultCount = preferredMaxResultCount;
        this.queryMode = queryMode;
    }

    /**
     * The layout of one suggestion row.
     */
    public abstract int getItemLayoutId();

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Entry getItem(int position) {
        return entries.get(position);
    }

    /**
     * Row ids are positions, so the same id names a different entry after each new result.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place; a new row is inflated only when none is offered.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        Entry entry = entries.get(position);
        setText(view, android.R.id.title, entry.name);
        setText(view, android.R.id.text1, entry.destination);
        setText(view, android.R.id.text2, entry.typeLabel);
        return view;
    }

    /**
     * A row whose layout lacks the id, or has a non-TextView there, is left alone. A layout may
     * therefore show only some of the three values.
     */
    private static void setText(View row, int id, CharSequence text) {
        View view = row.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Contacts whose name or destination contains the text, at most preferredMaxResultCount.
     */
    public List<Entry> query(String text) {
        List<Entry> result = new ArrayList<>();
        // The text matches anywhere: "ann" becomes "%ann%", which matches a name such as "Joanna".
        String pattern = "%" + text + "%";
        // Any mode other than QUERY_TYPE_PHONE, including 0, selects the SIP address columns.
        boolean phone = queryMode == QUERY_TYPE_PHONE;
        String destinationColumn = phone
                ? ContactsContract.CommonDataKinds.Phone.NUMBER
                : ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS;
        String typeColumn = phone
                ? ContactsContract.CommonDataKinds.Phone.TYPE
                : ContactsContract.CommonDataKinds.SipAddress.TYPE;
        String labelColumn = phone
                ? ContactsContract.CommonDataKinds.Phone.LABEL
                : ContactsContract.CommonDataKinds.SipAddress.LABEL;
        String mimeType = phone
                ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                : ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE;
        Cursor cursor;
        try {
            // The MIMETYPE test keeps only data rows of the chosen kind. For "ann" in phone mode
            // the arguments are the phone item type, "%ann%" and "%ann%". Rows come sorted by
            // display name.
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.Data.DISPLAY_NAME, destinationColumn, typeColumn, labelColumn },
                    ContactsContract.Data.MIMETYPE + " = ? AND (" + ContactsContract.Data.DISPLAY_NAME
                            + " LIKE ? OR " + destinationColumn + " LIKE ?)",
                    new String[] { mimeType, pattern, pattern },
                    ContactsContract.Data.DISPLAY_NAME + " ASC");
        } catch (SecurityException e) {
            // The query throws when contacts permission is missing; that case yields no
            // suggestions instead of failing the filter.
            return result;
        }
        if (cursor == null) {
            return result;
        }
        try {
            // The count check stops the loop at the limit. With a limit of 3 and ten matching
            // rows, the three first names in order are kept; a limit of 0 or less gives an empty
            // list.
            while (cursor.moveToNext() && result.size() < preferredMaxResultCount) {
                // Columns 2 and 3 are the type and label, following the projection order of name,
                // destination, type, label.
                CharSequence label = phone
                        ? ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                                cursor.getInt(2), cursor.getString(3))
                        : ContactsContract.CommonDataKinds.SipAddress.getTypeLabel(context.getResources(),
                                cursor.getInt(2), cursor.getString(3));
                result.add(new Entry(cursor.getString(0), cursor.getString(1), label));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint skips the query, so clearing the field clears the
                // suggestions.
                List<Entry> found = constraint == null || constraint.length() == 0
                        ? new ArrayList<>() : query(constraint.toString());
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result value becomes an empty list, so getCount never sees null.
                entries = results.values == null ? new ArrayList<>() : (List<Entry>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This text is written into the field when a suggestion is chosen.
                return ((Entry) resultValue).destination;
            }
        };
    }
}
