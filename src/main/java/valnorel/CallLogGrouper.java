/*
 * Reads a call log cursor once from its first row, comparing each row's number in column 1 with
 * the number that opened the current run. The listener gets onGroupingStarted once and then
 * onRowBucket for every row in cursor order. It also gets onGroupChanged with the start position
 * and size of each run longer than one row. Every bucket compares column 2 with a single clock
 * reading taken at the start of the pass.
 */
package valnorel;

import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Groups consecutive call log rows with the same number and assigns each row a date bucket.
 */
public class CallLogGrouper
{
    /**
     * Scratch objects shared by every instance; getDateBucket overwrites both dates on each call,
     * so no result depends on an earlier call's values.
     */
    public static final Date firstDate;
    public static final Date secondDate;
    public static final GregorianCalendar calendar;
    public final GroupListener callback;
    
    static {
        firstDate = new Date();
        secondDate = new Date();
        calendar = new GregorianCalendar();
    }
    
    public CallLogGrouper(final GroupListener callback) {
        this.callback = callback;
    }
    
    public void groupCursor(final Cursor cursor) {
        final int count = cursor.getCount();
        // An empty cursor returns before onGroupingStarted, so the listener hears nothing at all.
        if (count == 0) {
            return;
        }
        this.callback.onGroupingStarted();
        final long currentTimeMillis = System.currentTimeMillis();
        cursor.moveToFirst();
        String dbNumber = cursor.getString(1);
        final long long1 = cursor.getLong(2);
        Uri uri = CallLogColumns.getCallUri(cursor);
        int n = this.getDateBucket(long1, currentTimeMillis);
        this.callback.onRowBucket(uri, n);
        int position = 1;
        while (cursor.moveToNext()) {
            final String dbNumber2 = cursor.getString(1);
            final boolean sameNumber = this.isSameNumber(dbNumber, dbNumber2);
            uri = CallLogColumns.getCallUri(cursor);
            if (sameNumber) {
                ++position;
            }
            else {
                // The bucket is computed only when a run starts, so every row of a run reports the
                // bucket of its first row, even if a later row falls on another day.
                n = this.getDateBucket(cursor.getLong(2), currentTimeMillis);
                if (position > 1) {
                    // The run ended at the previous row. For example, if rows 0 to 2 share a
                    // number and row 3 differs, the cursor is at 3 with a run size of 3, so the
                    // group starts at 3 - 3 = 0.
                    this.notifyGroup(cursor.getPosition() - position, position);
                }
                dbNumber = dbNumber2;
                position = 1;
            }
            this.callback.onRowBucket(uri, n);
        }
        // The last run has no following row to close it, so its start comes from the total count:
        // count 5 with a run of 2 gives start 3.
        if (position > 1) {
            this.notifyGroup(count - position, position);
        }
    }
    
    public final void notifyGroup(final int n, final int n2) {
        this.callback.onGroupChanged(n, n2, false);
    }
    
    /**
     * Phone-number comparison applies only when both values are non-empty; otherwise isSameAddress
     * decides, which also handles null values.
     */
    public final boolean isSameNumber(final String s, final String s2) {
        boolean b = false;
        if (!PhoneNumbers.isEmpty(s) && !PhoneNumbers.isEmpty(s2)) {
            b = PhoneNumberUtils.compare(s, s2);
        }
        else if (this.isSameAddress(s, s2)) {
            b = true;
        }
        return b;
    }
    
    /**
     * Compares addresses by their part before "@" exactly and by the part from "@" on ignoring case.
     */
    public final boolean isSameAddress(String substring, String substring2) {
        boolean b = true;
        // Two nulls compare equal; exactly one null never matches.
        if (substring == null || substring2 == null) {
            if (substring != substring2) {
                b = false;
            }
        }
        else {
            final int index = substring.indexOf("@");
            // A value without "@" gets an empty domain, so "abc" matches "abc" but not "abc@x".
            String domain2 = "";
            String domain;
            if (index != -1) {
                final String substring4 = substring.substring(0, index);
                domain = substring.substring(index);
                substring = substring4;
            }
            else {
                domain = "";
            }
            final int index2 = substring2.indexOf("@");
            if (index2 != -1) {
                final String substring4 = substring2.substring(0, index2);
                domain2 = substring2.substring(index2);
                substring2 = substring4;
            }
            // The domain keeps its "@" prefix. "bob@Host" and "bob@host" match, while "Bob@host"
            // and "bob@host" do not.
            if (!substring.equals(substring2) || !domain.equalsIgnoreCase(domain2)) {
                return false;
            }
        }
        return b;
    }
    
    /**
     * Returns bucket 0 for a day difference of 0, 1 for exactly 1, and 2 for any other value
     * daysBetween returns.
     */
    public final int getDateBucket(final long n, final long n2) {
        CallLogGrouper.firstDate.setTime(n);
        CallLogGrouper.secondDate.setTime(n2);
        final int daysBetween = JulianDayUtils.daysBetween(CallLogGrouper.calendar, CallLogGrouper.firstDate, CallLogGrouper.secondDate);
        int n3;
        if (daysBetween == 0) {
            n3 = 0;
        }
        else if (daysBetween == 1) {
            n3 = 1;
        }
        else {
            n3 = 2;
        }
        return n3;
    }
    
    /**
     * groupCursor calls these synchronously on its caller's thread, and notifyGroup always passes
     * false as the boolean of onGroupChanged.
     */
    public interface GroupListener
    {
        void onGroupingStarted();
        
        void onRowBucket(final Uri p0, final int p1);
        
        void onGroupChanged(final int p0, final int p1, final boolean p2);
    }
}
