package valnorel;

/**
 * A partition of a contact list that holds the contacts of one directory: directory 0 is the
 * device's own contacts, others are remote directories whose rows may come without photos.
 */
public class ContactDirectoryEntry extends PinnedHeaderListAdapter.Partition {

    public long directoryId;
    public boolean photoSupported = true;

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
}
