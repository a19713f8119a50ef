/*
 * Turns a duration in milliseconds into localized text built from plural resources for hours,
 * minutes and seconds, leaving out zero units and joining the rest with single spaces.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;

import com.valnorel.android.zoiperbeta.app.R;

public class DurationFormatter {

	public static String formatDuration(Context context, long durationMillis) {
    	// Integer division drops any partial second; for 3,725,000 ms this gives 3725 s, then 1
    	// hour with 125 s left, then 2 minutes and 5 seconds, so the hour, minute and second
    	// plurals for 1, 2 and 5 are joined.
    	int seconds = (int) (durationMillis / 1000);

        int hours = 0;
        if (seconds >= 3600) {
            hours = (int) (seconds / 3600);
            seconds -= hours * 3600;
        }

        int minutes = 0;
        if (seconds >= 60) {
            minutes = (int) (seconds / 60);
            seconds -= minutes * 60;
        }

    	Resources resources = context.getResources();
    	// Under one second, or with a negative input, every unit is zero and the result is an
    	// empty string.
    	StringBuilder builder = new StringBuilder();

        try {
            if (hours > 0) {
            String hour = resources.getQuantityString(
                    R.plurals.duration_hours, hours, hours);

            builder.append(hour);
            }

            if (minutes > 0) {
                if (hours > 0) {
                    builder.append(' ');
                }

                String minute = resources.getQuantityString(
                        R.plurals.duration_minutes, minutes, minutes);

                builder.append(minute);
            }

            if (seconds > 0) {
                if (hours > 0 || minutes > 0) {
                    builder.append(' ');
                }

                String second = resources.getQuantityString(
                        R.plurals.duration_seconds, seconds, seconds);

                builder.append(second);
            }
        } catch (Resources.NotFoundException ignored) {
            // A missing plural resource yields no formatted duration.
            return null;
        }

        return builder.toString();
	}

}
