/*
 * Counts whole calendar days between two dates by converting each to a Julian day number in the
 * calendar's time zone. Each conversion uses the zone offset at that instant, so daylight-saving
 * shifts are honored. The result ignores order, and the passed calendar is left set to the second
 * date.
 */
package valnorel;

import android.text.format.Time;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class JulianDayUtils {

    public static int daysBetween(GregorianCalendar calendar, Date week1, Date week2) {
        calendar.setTime(week1);
        TimeZone timeZone1 = calendar.getTimeZone();
        long timeInMillis1 = calendar.getTimeInMillis();
        int julianDay1 = Time.getJulianDay(timeInMillis1, timeZone1.getOffset(timeInMillis1) / 1000);
        calendar.setTime(week2);
        TimeZone timeZone2 = calendar.getTimeZone();
        long timeInMillis2 = calendar.getTimeInMillis();
        int julianDay2 = Time.getJulianDay(timeInMillis2,timeZone2.getOffset(timeInMillis2)/1000);
        return Math.abs(julianDay2 - julianDay1);
    }
}
