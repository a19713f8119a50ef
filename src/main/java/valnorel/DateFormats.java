/*
 * Shared ISO-style date patterns fixed to the US locale. The month-day forms start with two dashes
 * to mark dates without a year.
 */
package valnorel;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    /**
     * 'Z' is a literal here, so the digits follow the formatter's own time zone and are not
     * converted to UTC.
     */
    public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat isoMonthDayTimeFormat = new SimpleDateFormat("--MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    public static final SimpleDateFormat isoMonthDayFormat = new SimpleDateFormat("--MM-dd", Locale.US);
}
