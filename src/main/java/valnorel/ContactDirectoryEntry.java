/*
 * Adds a directory id, a photo flag and a header label to a list partition; all three are set
 * through plain setters after construction.
 */
package valnorel;

/**
 * A partition of a contact list that holds the contacts of one directory: directory 0 is the
 * device's own contacts, others are remote directories whose rows may come without photos. The
 * display name labels the partition's header.
 */
public class ContactDirectoryEntry extends PartitionedCursorAdapter.Partition {

    public long directoryId;
    /**
     * Photos count as supported until a caller clears the flag, so a new entry for a remote
     * directory reports true until it is set otherwise.
     */
    public boolean photoSupported = true;
    public String displayName;

    /**
     * Both flags go straight to the partition: whether it stays visible with no rows, and whether
     * it has a header.
     */
    public ContactDirectoryEntry(boolean showIfEmpty, boolean hasHeader) {
        super(showIfEmpty, hasHeader);
    }

    public long getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(long directoryId) {
        this.directoryId = directoryId;
    }

    public boolean isPhotoSupported() {
        return photoSupported;
    }

    public void setPhotoSupported(boolean photoSupported) {
        this.photoSupported = photoSupported;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
