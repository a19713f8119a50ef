/*
 * Static helpers for the message screens: a discard confirmation dialog, a name check, a
 * multi-line details text for one message row, date formatting, and a URL list from text spans.
 * getMessageDetails reads its cursor by fixed column positions that match the adapter's
 * projection. It may run a second query for an error description and formats each date through
 * formatDate. formatDate writes into two shared static Time objects that are created on first use.
 */
package valnorel;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.URLSpan;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;

/**
 * Utility class with methods used in messages processing.
 */
public class MessageUtils
{
    public static Time currentTime;
    public static Time messageTime;

    /**
     * shows warning dialog
     */
    public static void showDiscardDialog(Context context, DialogInterface.OnClickListener listener)
    {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
            .setMessage(R.string.discard_message_reason)
            .setPositiveButton(R.string.yes, listener)
            .setNegativeButton(R.string.no, null)
            .show();
    }

    /**
     * @return true if name is valid letter name (only alphanumeric and '.', starting with a letter)
     */
    public static boolean isValidName(final String name)
    {
        // Null and empty names both give false. For example, "a1.b" passes, "1ab" fails on its
        // first character and "a_b" fails on the underscore.
        final int length = name == null ? 0 : name.length();
        if (length == 0) {
            return false;
        }
        if (!Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < length; ++i) {
            final char ch = name.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ch != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * builds details of incoming/outgoing message based on received cursor
     */
    public static String getMessageDetails(Context context, Cursor cursor)
    {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();

        // column indexes follow MessageListAdapter.PROJECTION
        int type = cursor.getInt(6);
        int status = cursor.getInt(7);

        // Outgoing types get the "to" label and every other type the "from" label, followed by the
        // address column.
        if (ConversationColumns.isOutgoingType(type)) {
            details.append(res.getString(R.string.to_address_label));
        } else {
            details.append(res.getString(R.string.from_label));
        }
        details.append(cursor.getString(1));

        // Only type 1 shows a separate sent time, taken from date_sent and shown only when
        // positive.
        if (type == 1) {
            long dateSent = cursor.getLong(4);
            if (dateSent > 0) {
                details.append('\n');
                details.append(res.getString(R.string.sent_label));
                details.append(formatDate(context, dateSent, true));
            }
        }

        details.append('\n');
        // The main date is labelled as received for type 1 and as sent for every other type.
        if (type == 1) {
            details.append(res.getString(R.string.received_label));
        } else {
            details.append(res.getString(R.string.sent_label));
        }
        long date = cursor.getLong(3);
        details.append(formatDate(context, date, true));

        // For type 2 with status 0, the date_sent column is shown as the delivery time when it is
        // positive.
        if ((type == 2) && (status == 0)) {
            long dateDelivered = cursor.getLong(4);
            if (dateDelivered > 0) {
                details.append('\n');
                details.append(res.getString(R.string.delivered_label));
                details.append(formatDate(context, dateDelivered, true));
            }
        }

        /* Add the error message if one exists. */
        int errorCode = cursor.getInt(8);
        if (errorCode != 0) {
            // Get the error code description from the provider
            Uri errorUri = ContentUris.withAppendedId(ErrorColumns.errorsUri, errorCode);
            // A null or empty result leaves errorMessage null, and StringBuilder then appends the
            // text "null" after the label.
            Cursor error = context.getContentResolver().query(
                    errorUri, new String[]{"error_message"}, null, null, null);
            String errorMessage = null;
            if (error != null) {
                if (error.getCount() > 0) {
                    error.moveToFirst();
                    errorMessage = error.getString(0);
                }
                error.close();
            }
            details.append('\n');
            details.append(res.getString(R.string.error_code_label));
            details.append(errorMessage);
        }
        return details.toString();
    }

    public static String formatDate(Context context, long date, boolean formatLong) {
        initTimes();
        messageTime.set(date);
        currentTime.setToNow();
        // DateUtils format flags
        int formatFlags;
        // Flags are chosen by how far the message is from now: a different year, a different day
        // of the same year, or the same day. The numbers are passed to DateUtils unchanged.
        if (messageTime.year != currentTime.year) {
            formatFlags = 527124;
        } else if (messageTime.yearDay != currentTime.yearDay) {
            formatFlags = 527120;
        } else {
            formatFlags = 527105;
        }
        if (formatLong) {
            // With formatLong, the time and the date are both added to whichever set was chosen.
            formatFlags |= DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
        }
        return DateUtils.formatDateTime(context, date, formatFlags);
    }

    public static String formatDateShort(Context context, long date) {
        return formatDate(context, date, false);
    }

    /**
     * Each shared Time is created once, and later calls reuse it.
     */
    public static void initTimes() {
        if (messageTime == null) {
            messageTime = new Time();
        }
        if (currentTime == null) {
            currentTime = new Time();
        }
    }

    /**
     * Keeps span order, and an empty array gives an empty list.
     */
    public static ArrayList<String> getUrls(URLSpan[] urls) {
        ArrayList<String> urlList = new ArrayList<>();
        for (URLSpan span : urls) {
            urlList.add(span.getURL());
        }
        return urlList;
    }
}
