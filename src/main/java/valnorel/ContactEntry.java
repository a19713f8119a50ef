/*
 * Holds display data for a contact in public mutable fields. SortOrderComparator orders entries by
 * sortOrder, then by name.
 */
package valnorel;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Comparator;

public class ContactEntry {
	public String name;
	public String phoneNumber;
	public String label;
	public Uri thumbnailUri;
	public Uri lookupUri;
	public int frequency = 0;
	public long id;
	public Drawable photo;
	public String lookupKey;
	public boolean starred = false;
	public int sortOrder = 0;
	
	/**
	 * A single shared instance, so changing its public fields affects every place that uses EMPTY.
	 */
	static public final ContactEntry EMPTY = new ContactEntry();

	public static class SortOrderComparator implements Comparator<ContactEntry> {

		@Override
		public int compare(ContactEntry entry1, ContactEntry entry2) {
			// For example, sortOrder 2 against 5 gives -3, so entry1 sorts first.
			int result = entry1.sortOrder - entry2.sortOrder;
			// Ties fall back to name; a null name sorts first.
			return result == 0
					? Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(entry1.name, entry2.name)
					: result;
		}
	}
}
