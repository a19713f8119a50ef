/*
 * Fills a call log row's views from a CallLogEntry: call type icons, a name line, and a detail
 * line that joins a number type label with a relative date. bindRow drives the rest: it calls
 * buildDetailText, which uses getTypeLabel and getDateText, then setCountAndDate.
 * CallerNameFormatter supplies the fallback names. The rowParts list is scratch state shared by
 * every buildDetailText call, so one binder should serve one thread.
 */
package valnorel;

import android.content.res.Resources;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

public class CallLogRowBinder2 {

    public final Resources resources;
    public final CallerNameFormatter nameFormatter;
    /**
     * Cleared and refilled by each buildDetailText call, so its contents hold only until the next
     * call.
     */
    public final List<CharSequence> rowParts = new ArrayList<>();

    public CallLogRowBinder2(Resources resources) {
        this.resources = resources;
        nameFormatter = new CallerNameFormatter(resources);
    }

    public void bindRow(ContactRowBinder binder, CallLogEntry entry) {
        binder.callTypeIcons.clear();
        int count = entry.callTypes.length;
        // Shows at most three icons, and entry.callTypes must be non-null or this throws. With
        // five calls, icons for the first three appear and 5 is passed on as numberOfCalls. With
        // three or fewer, null is passed and only the detail text is shown.
        for (int i = 0; i < count && i < 3; i++) {
            binder.callTypeIcons.add(entry.callTypes[i]);
        }
        binder.callTypeIcons.requestLayout();
        binder.callTypeIcons.setVisibility(View.VISIBLE);
        Integer numberOfCalls = count > 3 ? count : null;
        setCountAndDate(binder, numberOfCalls, buildDetailText(entry));
        // Name precedence: a non-empty formattedName wins, then a non-empty transcription, else
        // the formatter result from displayName, numberType and numberLabel.
        CharSequence name = nameFormatter.getDisplayName(entry.displayName, entry.numberType, entry.numberLabel);
        if (!TextUtils.isEmpty(entry.formattedName)) {
            name = entry.formattedName;
        } else if (!TextUtils.isEmpty(entry.transcription)) {
            name = entry.transcription;
        }
        binder.nameView.setText(name);
    }

    public CharSequence getDateText(CallLogEntry entry) {
        return DateUtils.getRelativeTimeSpanString(entry.date, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    public CharSequence getTypeLabel(CallLogEntry entry) {
        // A phone type label is looked up only for a non-empty display name that is not a SIP
        // address; otherwise label starts as null.
        CharSequence label = (!TextUtils.isEmpty(entry.displayName) && !PhoneNumbers.isSipAddress(entry.displayName.toString()))
                ? ContactsContract.CommonDataKinds.Phone.getTypeLabel(resources, entry.labelType, entry.customLabel)
                : null;
        // When a formatted name takes over the name line and no type label was found, the
        // formatter's name appears here instead, so it is not lost.
        if (!TextUtils.isEmpty(entry.formattedName) && TextUtils.isEmpty(label)) {
            label = nameFormatter.getDisplayName(entry.displayName, entry.numberType, entry.numberLabel);
        }
        return label;
    }

    public final CharSequence buildDetailText(CallLogEntry entry) {
        rowParts.clear();
        CharSequence label = getTypeLabel(entry);
        if (!TextUtils.isEmpty(label)) {
            rowParts.add(label);
        }
        CharSequence dateString = getDateText(entry);
        rowParts.add(dateString);
        return UiUtils2.joinWithDelimiter(resources, rowParts);
    }

    public final void setCountAndDate(ContactRowBinder views, Integer count, CharSequence dateString) {
        CharSequence callDateAndCount = count != null
                ? resources.getString(R.string.call_log_item_count_and_date, count, dateString)
                : dateString;
        views.dateView.setText(callDateAndCount);
    }

}
