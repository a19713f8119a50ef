/*
 * Reads and writes the contact_call table through the database returned by the inherited gR(),
 * with contact_id as the key for each row. recordCall queries the current count, then updates that
 * row or inserts a new one. getList builds a ContactCall from each row. recordCall and getList log
 * any SQLException and return normally, while removeCall and deleteAll do not catch it.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

public class ContactCallPersister extends po<ContactCall> {
	
	
	public ContactCallPersister() {}
	
	
	/**
	 * Increments the call count of the contact, or inserts a row for it if none exists.
	 * @param contactCall 
	 */
	public void recordCall(ContactCall contactCall)
	{
		try
		{
			final String[] columns = {"call_count"};
			// The numeric id is joined straight into the WHERE clause, so the condition matches
			// every row with that id.
			final String constraint = "contact_id = " + contactCall.getContactId();
			final Cursor cursor = gR().query("contact_call", columns, constraint, null, null, null, null);
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				int oldCount = cursor.getInt(0);
				ContentValues contactCallValues = new ContentValues();
				contactCallValues.put("contact_id", contactCall.getContactId());
				// Pre-increment writes the new value, so a stored count of 3 becomes 4.
				contactCallValues.put("call_count", ++oldCount);
				gR().update("contact_call", contactCallValues,
						constraint, null);
			}
			else
			{
				ContentValues contactCallValues = new ContentValues();
				contactCallValues.put("contact_id", contactCall.getContactId());
				// Only contact_id is written here, so the row's call_count comes from the table
				// definition.
				gR().insertOrThrow("contact_call", null, contactCallValues);
			}

			cursor.close();
		}
		catch (SQLException ex)
		{
			Logger.log("ContactCallPersister",
					"Failed to add new contact call" + ex);
		}
	}
	
	public void removeCall(ContactCall contactCall)
	{
		final String constraint = "contact_id = " + contactCall.getContactId();
		gR().delete("contact_call", constraint, null);
	}

	public void deleteAll() {
		gR().delete("contact_call", null, null);
	}

	public List<ContactCall> getList() {
		List<ContactCall> contactCalls = new ArrayList<ContactCall>();
		try
		{
			final String[] columns = {"contact_id", "call_count"};
			final Cursor cursor = gR().query("contact_call", columns, null, null, null, null, null);
			if(cursor.getCount() > 0)
			{
				// A new cursor starts before the first row, so moveToNext reaches each row in
				// turn.
				while(cursor.moveToNext())
				{
					long contactId = cursor.getLong(0);
					int callCount = cursor.getInt(1);
					contactCalls.add(new ContactCall(contactId, callCount));
				}
			}
			cursor.close();
		}
		catch (SQLException ex)
		{
			Logger.log("ContactCallPersister",
					"Failed to get call list" + ex);
		}
		// Returns an empty list when the table has no rows or the query failed.
		return contactCalls;
	}
}
