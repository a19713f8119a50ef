/*
 * Immutable pair of a contact id and a phone id. isPrimaryPhone checks whether this pair is marked
 * primary by querying the database through a new PrimaryPhoneChecker on every call.
 */
package valnorel;

public final class ContactPhoneKey {
   public final long contactId;
   public final long phoneId;
   
   public ContactPhoneKey(final long contactId, final long phoneId) {
      this.contactId = contactId;
      this.phoneId = phoneId;
   }
   
   public long getContactId() {
      return this.contactId;
   }
   
   public long getPhoneId() {
      return this.phoneId;
   }
   
   public boolean isPrimaryPhone() {
      return new PrimaryPhoneChecker().isPrimary(this);
   }
}
