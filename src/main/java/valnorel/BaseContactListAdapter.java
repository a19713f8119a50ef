/*
 * Keeps the list's display options in plain fields that subclasses read back, creates the header
 * and row views, and answers photo support per partition. The constructor always registers the
 * local directory before anything else, so any partition a subclass adds comes after it.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.valnorel.android.contacts.ContactListItemView;

/**
 * The base of the contact list adapters: a sectioned, partitioned list whose first partition is
 * the device's contacts (directory 0). It keeps the list's options (photos and their style, quick
 * contact, section headers, name display order) and builds the rows.
 */
public abstract class BaseContactListAdapter extends SectionedAdapterBase {

    /**
     * The name display order is stored and returned unchanged; this class never reads it.
     */
    public int displayOrder;
    public boolean profileExists;
    public ImageLoader photoLoader;
    /**
     * Defaults to round photos until the flag is turned off.
     */
    public boolean circularPhotos = true;
    public boolean quickContactEnabled;
    /**
     * Defaults to true, while the other boolean options start false.
     */
    public boolean adjustSelectionBoundsEnabled = true;
    public boolean activatedStateSupported;
    public boolean sectionHeaderEnabled;

    public BaseContactListAdapter(Context context) {
        super(context);
        // Partition 0 is the local directory with id 0, added first so that it is always at index
        // 0.
        ContactDirectoryEntry local = new ContactDirectoryEntry(false, false);
        local.setDirectoryId(0L);
        addPartition(local);
    }

    public void setProfileExists(boolean profileExists) {
        this.profileExists = profileExists;
    }

    public boolean hasProfile() {
        return profileExists;
    }

    public boolean isPhotoSupported(int partition) {
        Partition entry = getPartition(partition);
        // A partition that is not a directory entry counts as supporting photos; a directory entry
        // decides for itself.
        return !(entry instanceof ContactDirectoryEntry) || ((ContactDirectoryEntry) entry).isPhotoSupported();
    }

    public void setPhotoLoader(ImageLoader photoLoader) {
        this.photoLoader = photoLoader;
    }

    public ImageLoader getPhotoLoader() {
        // Unless setPhotoLoader supplied one, the loader is taken lazily from the shared
        // ImageLoader instance on first use and kept.
        if (photoLoader == null) {
            photoLoader = ImageLoader.getInstance(context);
        }
        return photoLoader;
    }

    /**
     * True for round photos.
     */
    public boolean getPhotoStyle() {
        return circularPhotos;
    }

    /**
     * Options for the letter avatar of a row without photo, from its name and lookup columns.
     */
    public ImageLoader.DisplayOptions createDisplayOptions(Cursor cursor, int nameColumn, int lookupColumn) {
        // The name and lookup key come from the given columns and the shape from getPhotoStyle, so
        // changing circularPhotos changes every avatar built afterwards.
        return new ImageLoader.DisplayOptions(cursor.getString(nameColumn), cursor.getString(lookupColumn),
                getPhotoStyle());
    }

    public boolean isQuickContactEnabled() {
        return quickContactEnabled;
    }

    public void setQuickContactEnabled(boolean quickContactEnabled) {
        this.quickContactEnabled = quickContactEnabled;
    }

    public boolean isAdjustSelectionBoundsEnabled() {
        return adjustSelectionBoundsEnabled;
    }

    public void setAdjustSelectionBoundsEnabled(boolean enabled) {
        this.adjustSelectionBoundsEnabled = enabled;
    }

    public boolean isActivatedStateSupported() {
        return activatedStateSupported;
    }

    public void setActivatedStateSupported(boolean supported) {
        this.activatedStateSupported = supported;
    }

    public boolean isSectionHeaderEnabled() {
        return sectionHeaderEnabled;
    }

    public void setSectionHeaderEnabled(boolean enabled) {
        this.sectionHeaderEnabled = enabled;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Gives the row the contact's id (folded into an int) as its view id.
     */
    public void bindViewId(ContactListItemView view, Cursor cursor, int idColumn) {
        long id = cursor.getLong(idColumn);
        // Ids up to Integer.MAX_VALUE minus one pass through unchanged, and larger ones wrap: for
        // example, 2,147,483,650 gives 3.
        view.setId((int) (id % Integer.MAX_VALUE));
    }

    public ContactListItemView createListItemView(Context context, int partition, Cursor cursor, int position,
                                                  ViewGroup parent) {
        // A plain ContactListItemView with no XML attributes; a subclass overrides this to build
        // its own rows.
        return new ContactListItemView(context, null);
    }

    /**
     * A partition's header row: the directory's name.
     */
    @Override
    public View newPartitionView(Context context, int partition, Cursor cursor, ViewGroup parent) {
        return new TextView(context);
    }

    @Override
    public void bindPartitionView(View view, int partition, Cursor cursor) {
        // A partition that is not a directory entry gets a null title, so its header shows no
        // text.
        Partition entry = getPartition(partition);
        ((TextView) view).setText(entry instanceof ContactDirectoryEntry
                ? ((ContactDirectoryEntry) entry).getDisplayName() : null);
    }

    @Override
    public View createSectionHeader(Context context, ViewGroup viewGroup) {
        // A plain TextView, which setSectionTitle fills with the section's text.
        return new TextView(context);
    }

    @Override
    public void setSectionTitle(View view, String text) {
        ((TextView) view).setText(text);
    }
}
