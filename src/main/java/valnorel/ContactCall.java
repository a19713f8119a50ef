/*
 * Holds one contact's call count. Equality depends only on contactId, and each static or instance
 * method creates a new ContactCallPersister to do the database work.
 */
package valnorel;

import java.util.List;

public class ContactCall
{

	public int  callCount = 0;
	public long contactId;

	public ContactCall(long contactId) {
		this.contactId = contactId;
	}
	
	
	public static List<ContactCall> getAllContactCalls() {
		ContactCallPersister persister = new ContactCallPersister();
		List<ContactCall> contactCalls = persister.getList();
		return contactCalls;
	}

	public static void deleteAll() {
		ContactCallPersister persister = new ContactCallPersister();
		persister.deleteAll();
	}

	public long getContactId() {
		return this.contactId;
	}

	public int getCallCount() {
		return this.callCount;
	}

	/**
	 * Ignores this object's callCount. The persister adds one to the stored count, or inserts a
	 * row when the contact has none.
	 */
	public void save() {
		ContactCallPersister persister = new ContactCallPersister();
		persister.recordCall(this);
	}

	public void delete() {
		ContactCallPersister persister = new ContactCallPersister();
		persister.removeCall(this);
	}



	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ContactCall that = (ContactCall) o;
		return contactId == that.contactId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits, so equal ids give equal hashes as equals requires.
		return (int) (contactId ^ (contactId >>> 32));
	}

	public ContactCall(long contactId, int callCount) {
		this.contactId = contactId;
		this.callCount = callCount;
	}
}
