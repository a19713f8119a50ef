/*
 * Fills in the accessibility descriptions of one call log row. bindRow first has the details
 * formatter bind the visible row. It then describes the photo badge and the primary contact view
 * and stores the resolved display name in the holder's dayLabel. setActionDescriptions later reads
 * that name to label five action rows. Display names prefer a pre-formatted name and fall back to
 * CallerNameFormatter.
 */
package valnorel;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.valnorel.android.zoiperbeta.app.R;

public class CallLogRowBinder
{
    public final CallLogRowBinder2 detailsFormatter;
    public final CallerNameFormatter nameResolver;
    public final Resources resources;
    
    public CallLogRowBinder(final CallLogRowBinder2 detailsFormatter, final CallerNameFormatter nameResolver, final Resources resources) {
        this.detailsFormatter = detailsFormatter;
        this.nameResolver = nameResolver;
        this.resources = resources;
    }
    
    /**
     * Must run before setActionDescriptions for the same holder, because it stores the name the
     * action labels are built from; getDisplayName is resolved three times here, once per use.
     */
    public void bindRow(final CallLogItemViews callLogItemViews, final CallLogEntry callLogEntry) {
        this.detailsFormatter.bindRow(callLogItemViews.rowHolder, callLogEntry);
        callLogItemViews.photoBadge.setContentDescription(this.getContactDescription(callLogEntry));
        callLogItemViews.primaryContactView.setContentDescription(this.getRowDescription(callLogEntry));
        callLogItemViews.dayLabel = this.getDisplayName(callLogEntry);
    }
    
    public void setActionDescriptions(final CallLogItemViews callLogItemViews) {
        CharSequence dayLabel;
        // A holder that was never bound has a null dayLabel, so an empty string is passed to the
        // templates instead.
        if (callLogItemViews.dayLabel != null) {
            dayLabel = callLogItemViews.dayLabel;
        }
        else {
            dayLabel = "";
        }
        callLogItemViews.primaryActionRow.setContentDescription(TextUtils.expandTemplate(this.resources.getString(R.string.description_send_message_action), new CharSequence[] { dayLabel }));
        callLogItemViews.badgeRow.setContentDescription(TextUtils.expandTemplate(this.resources.getString(R.string.description_details_action), new CharSequence[] { dayLabel }));
        callLogItemViews.detailsRow.setContentDescription(TextUtils.expandTemplate(this.resources.getString(R.string.description_video_call_action), new CharSequence[] { dayLabel }));
        callLogItemViews.contactRow.setContentDescription(TextUtils.expandTemplate(this.resources.getString(R.string.description_create_new_contact_action), new CharSequence[] { dayLabel }));
        callLogItemViews.dayGroupRow.setContentDescription(TextUtils.expandTemplate(this.resources.getString(R.string.description_add_to_existing_contact_action), new CharSequence[] { dayLabel }));
    }
    
    public final CharSequence getContactDescription(final CallLogEntry callLogEntry) {
        return TextUtils.expandTemplate(this.resources.getString(R.string.description_contact_details), new CharSequence[] { this.getDisplayName(callLogEntry) });
    }
    
    public final CharSequence getRowDescription(final CallLogEntry callLogEntry) {
        final CharSequence displayName = this.getDisplayName(callLogEntry);
        final CharSequence typeLabel = this.detailsFormatter.getTypeLabel(callLogEntry);
        final CharSequence dateText = this.detailsFormatter.getDateText(callLogEntry);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A count prefix is added only for grouped rows. A row with 3 call types starts with
        // description_num_calls formatted with 3, while a single call gets no prefix.
        if (callLogEntry.callTypes.length > 1) {
            spannableStringBuilder.append((CharSequence)this.resources.getString(R.string.description_num_calls, new Object[] { callLogEntry.callTypes.length }));
        }
        // If the name, type label or date text is null, the description keeps only the count
        // prefix, or stays empty for a single call.
        if (displayName != null && typeLabel != null && dateText != null) {
            spannableStringBuilder.append((CharSequence)TextUtils.expandTemplate(this.resources.getString(this.getCallTypeStringRes(callLogEntry)), new CharSequence[] { displayName, typeLabel, dateText }));
        }
        return (CharSequence)spannableStringBuilder;
    }
    
    /**
     * Chooses by the first call type only: 3 gives the missed-call template, 1 the answered one,
     * and any other value the outgoing one.
     */
    public final int getCallTypeStringRes(final CallLogEntry callLogEntry) {
        int n;
        final int callType = this.getCallType(callLogEntry.callTypes);
        if (callType == 3) {
            n = R.string.description_incoming_missed_call;
        }
        else if (callType == 1) {
            n = R.string.description_incoming_answered_call;
        }
        else {
            n = R.string.description_outgoing_call;
        }
        return n;
    }
    
    /**
     * A non-empty formattedName is used as is; otherwise the formatter builds a name from the raw
     * name, number type and label.
     */
    public final CharSequence getDisplayName(final CallLogEntry callLogEntry) {
        if (!TextUtils.isEmpty(callLogEntry.formattedName)) {
            return callLogEntry.formattedName;
        }
        return this.nameResolver.getDisplayName(callLogEntry.displayName, callLogEntry.numberType, callLogEntry.numberLabel);
    }
    
    /**
     * An empty array counts as type 3, so a row with no call types is described as a missed call.
     */
    public final int getCallType(final int[] array) {
        if (array.length > 0) {
            return array[0];
        }
        return 3;
    }
}
