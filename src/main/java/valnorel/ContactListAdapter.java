/*
 * Abstract adapter that turns contact cursor rows into ContactListItemView rows, with each
 * partition tied to a contact directory entry. The ContactProjections arrays fix the column order
 * that the bind methods read by index: 0 id, 1 name, 4 photo id, 5 thumbnail URI, 6 lookup key, 7
 * profile flag and 8 snippet. Queries must therefore use getProjection for the bind methods to
 * read the right columns. The directoryId, lookupKey and contactId fields name one contact that
 * matchesContact tests rows against.
 */
package valnorel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnorel.android.contacts.ContactListItemView;
import com.valnorel.android.zoiperbeta.app.R;

public abstract class ContactListAdapter extends BaseContactListAdapter
{
    /**
     * Applied to new views only when non-null, so a null value keeps the view's own default
     * position.
     */
    public ContactListItemView.PhotoPosition photoPosition;
    /**
     * Together with lookupKey and contactId, identifies the contact that matchesContact looks for;
     * the defaults are 0, null and 0.
     */
    public long directoryId;
    public long contactId;
    public String lookupKey;
    public CharSequence unknownNameText;

    public ContactListAdapter(final Context context) {
        super(context);
        // Loaded once and handed to every created view as the text for rows without a name.
        this.unknownNameText = context.getText(R.string.missing_name);
    }

    /**
     * Asks the Contacts Provider to attach address-book index data to the query result, leaving
     * the rest of the URI unchanged.
     */
    @TargetApi(21)
    public static Uri withAddressBookIndex(final Uri uri) {
        return uri.buildUpon().appendQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX", "true").build();
    }

    @Override
    public void setPartitionCursor(int partition, final Cursor cursor) {
        // The base class stores the cursor first. A null, closed or empty cursor leaves the
        // profile state as it was, and moveToFirst leaves the cursor on row 0.
        super.setPartitionCursor(partition, cursor);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            // column 7 is "is_user_profile"
            final boolean profileExists = cursor.getInt(7) == 1;
            this.setProfileExists(profileExists);
        }
    }

    @Override
    public View newChildView(final Context context, final int partition, final Cursor cursor, final int position, final ViewGroup parent) {
        return this.createListItemView(context, partition, cursor, position, parent);
    }

    public Uri getDirectoryLookupUri(final int partition, final Cursor cursor) {
        // Built from the id in column 0 and the lookup key in column 6.
        final Uri lookupUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(6));
        final long directory = ((ContactDirectoryEntry)this.getPartition(partition)).getDirectoryId();
        // Directory 0 returns the plain lookup URI. Any other directory, for example 5, gets
        // "directory=5" appended, and a null lookup URI is returned as is.
        if (lookupUri != null && directory != 0L) {
            return lookupUri.buildUpon().appendQueryParameter("directory", String.valueOf(directory)).build();
        }
        return lookupUri;
    }

    public boolean matchesContact(final int partition, final Cursor cursor) {
        final long directory = ((ContactDirectoryEntry)this.getPartition(partition)).getDirectoryId();
        // A row from another directory never matches, even when the ids are equal.
        if (this.getDirectoryId() != directory) {
            return false;
        }
        final String lookupKey = this.getLookupKey();
        // The lookup key is tried first. The raw id is a fallback only outside directories 0 and
        // 1, so in directory 0 with a null lookup key equal ids still give false.
        return (lookupKey != null && TextUtils.equals(lookupKey, cursor.getString(6))) || (directory != 0L && directory != 1L && this.getContactId() == cursor.getLong(0));
    }

    public long getDirectoryId() {
        return this.directoryId;
    }

    public String getLookupKey() {
        return this.lookupKey;
    }

    public long getContactId() {
        return this.contactId;
    }

    public final String[] getProjection(final boolean withSnippet) {
        final int displayOrder = this.getDisplayOrder();
        if (withSnippet) {
            // A display order equal to the value configured under key 1202 selects the
            // display_name columns, and any other order selects display_name_alt. The snippet
            // variants add column 8.
            if (displayOrder == ConfigStore.getConfiguration().getInteger(1202).intValue()) {
                return ContactProjections.getSnippetProjection();
            }
            return ContactProjections.getAltNameSnippetProjection();
        }
        else {
            if (displayOrder == ConfigStore.getConfiguration().getInteger(1202).intValue()) {
                return ContactProjections.getProjection();
            }
            return ContactProjections.getAltNameProjection();
        }
    }

    public void bindPhoto(final ContactListItemView contactListItemView, final int partition, final Cursor cursor) {
        // Partitions without photo support drop the photo view and get no click listener.
        if (!this.isPhotoSupported(partition)) {
            contactListItemView.removePhotoView();
            return;
        }
        long photoId;
        // A NULL photo_id becomes 0, which sends the row down the thumbnail URI path below.
        if (!cursor.isNull(4)) {
            photoId = cursor.getLong(4);
        }
        else {
            photoId = 0L;
        }
        // Captured for the click listener, which opens the contact editor on this row's lookup
        // URI, built at click time.
        final String lookup = cursor.getString(6);
        final long id = cursor.getLong(0);
        final ImageView photoView = contactListItemView.getPhotoView();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent("android.intent.action.EDIT");
                intent.setDataAndType(ContactsContract.Contacts.getLookupUri(id, lookup), "vnd.android.cursor.item/contact");
                // startActivityOrToast shows the given message instead of starting anything when
                // no activity handles the intent.
                intent.putExtra("finishActivityOnSaveCompleted", true);
                ActivityUtils.startActivityOrToast(ContactListAdapter.this.context, intent, R.string.no_activity_to_handle_msg);
            }
        });
        // A stored photo id is loaded directly, with no display options.
        if (photoId != 0L) {
            this.getPhotoLoader().loadById(photoView, photoId, this.getPhotoStyle(), null);
        }
        else {
            final String photoUriString = cursor.getString(5);
            ImageLoader.DisplayOptions options = null;
            Uri photoUri;
            if (photoUriString == null) {
                photoUri = null;
            }
            else {
                photoUri = Uri.parse(photoUriString);
            }
            // With neither a photo id nor a thumbnail URI, the null URI is passed along with
            // options built from the name (column 1) and lookup key (column 6). When a URI exists
            // the options stay null.
            if (photoUri == null) {
                options = this.createDisplayOptions(cursor, 1, 6);
            }
            this.getPhotoLoader().loadUri(photoView, photoUri, this.getPhotoStyle(), options);
        }
    }

    @Override
    public ContactListItemView createListItemView(final Context context, final int partition, final Cursor cursor, final int position, final ViewGroup parent) {
        // newChildView routes here, so every new row view receives this adapter's current flags
        // and unknown-name text.
        final ContactListItemView view = super.createListItemView(context, partition, cursor, position, parent);
        view.setUnknownNameText(this.unknownNameText);
        view.setQuickContactEnabled(this.isQuickContactEnabled());
        view.setAdjustSelectionBoundsEnabled(this.isAdjustSelectionBoundsEnabled());
        view.setActivatedStateSupported(this.isActivatedStateSupported());
        if (this.photoPosition != null) {
            view.setPhotoPosition(this.photoPosition);
        }
        return view;
    }

    public void bindSnippet(final ContactListItemView contactListItemView, final Cursor cursor) {
        // Column 8 exists only in the snippet projections.
        contactListItemView.showSnippet(cursor, 8);
    }

    public void bindSectionHeader(final ContactListItemView contactListItemView, final int position, final Cursor cursor) {
        // The enabled flag is set before the header text, and the header is cleared to null when
        // disabled.
        contactListItemView.setIsSectionHeaderEnabled(this.isSectionHeaderEnabled());
        if (this.isSectionHeaderEnabled()) {
            contactListItemView.setSectionHeader(this.getSectionInfo(position).sectionName);
            return;
        }
        contactListItemView.setSectionHeader(null);
    }

    public void bindName(final ContactListItemView contactListItemView, final Cursor cursor) {
        contactListItemView.showContactId(cursor, 0);
    }

    public void bindPrimaryLine(final ContactListItemView contactListItemView, final Cursor cursor) {
        // Column 1 holds display_name or display_name_alt, depending on which projection the query
        // used.
        contactListItemView.showDisplayName(cursor, 1, this.getDisplayOrder());
        this.bindViewId(contactListItemView, cursor, 0);
    }

    public static class ContactProjections
    {
        /**
         * Both arrays share positions 0 to 7 except column 1, which is the only difference between
         * them.
         */
        public static final String[] projection;
        public static final String[] altNameProjection;

        static {
            projection = new String[] { "_id", "display_name", "contact_presence", "contact_status", "photo_id", "photo_thumb_uri", "lookup", "is_user_profile" };
            altNameProjection = new String[] { "_id", "display_name_alt", "contact_presence", "contact_status", "photo_id", "photo_thumb_uri", "lookup", "is_user_profile" };
        }

        public static final String[] snippetProjection;
        public static final String[] altNameSnippetProjection;

        static {
            // Same layout as above, with the snippet added at index 8.
            snippetProjection = new String[] { "_id", "display_name", "contact_presence", "contact_status", "photo_id", "photo_thumb_uri", "lookup", "is_user_profile", "snippet" };
            altNameSnippetProjection = new String[] { "_id", "display_name_alt", "contact_presence", "contact_status", "photo_id", "photo_thumb_uri", "lookup", "is_user_profile", "snippet" };
        }

        public static String[] getAltNameProjection() {
            // Each getter returns the shared static array itself, so changing an element affects
            // every later caller.
            return ContactProjections.altNameProjection;
        }

        public static String[] getProjection() {
            return ContactProjections.projection;
        }

        public static String[] getAltNameSnippetProjection() {
            return ContactProjections.altNameSnippetProjection;
        }

        public static String[] getSnippetProjection() {
            return ContactProjections.snippetProjection;
        }
    }
}
