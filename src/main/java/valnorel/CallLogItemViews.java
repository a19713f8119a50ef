/*
 * Holds the child views and per-row values of one call-log list item. create looks up six fixed
 * child views by id in an inflated row and passes them to the constructor, which stores only
 * those. The other public fields start as null or zero and are set by whoever binds the row;
 * nothing here reads them back.
 */
package valnorel;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.valnorel.android.widget.PresenceIconView;
import com.valnorel.android.zoiperbeta.app.R;

public final class CallLogItemViews {
    public LinearLayout badgeRow;
    public ContactInfo contactInfo;
    public LinearLayout contactRow;
    public LinearLayout dayGroupRow;
    public CharSequence dayLabel;
    public String displayName;
    public LinearLayout detailsRow;
    public Uri lookupUri;
    public int rowPosition;
    public View rowView;
    public LinearLayout primaryActionRow;
    public final QuickContactBadge photoBadge;
    public final View primaryContactView;
    public final ContactRowBinder rowHolder;
    public final TextView dayGroupLabel;
    public final View rowContainer;
    public final ImageView primaryActionButton;
    public String number;
    public Uri[] photoUris;
    public PresenceIconView presenceIcon;
    public int callType;

    public CallLogItemViews(
            QuickContactBadge photoBadge,
            View primaryContactView,
            ContactRowBinder rowHolder,
            TextView dayGroupLabel,
            View rowContainer,
            ImageView primaryActionButton) {
        this.photoBadge = photoBadge;
        this.primaryContactView = primaryContactView;
        this.rowHolder = rowHolder;
        this.dayGroupLabel = dayGroupLabel;
        this.rowContainer = rowContainer;
        this.primaryActionButton = primaryActionButton;
    }

    /**
     * Each lookup returns null when the id is absent from rowView, and a cast throws
     * ClassCastException if the id belongs to a view of another type. rowHolder comes from
     * ContactRowBinder.fromView applied to the same row.
     */
    public static CallLogItemViews create(View rowView) {
        return new CallLogItemViews(
                (QuickContactBadge) rowView.findViewById(R.id.call_log_item_quick_contact_photo_id),
                rowView.findViewById(R.id.call_log_item_primary_contact_view_id),
                ContactRowBinder.fromView(rowView),
                (TextView) rowView.findViewById(R.id.call_log_item_day_group_label_id),
                rowView.findViewById(R.id.call_log_row_id),
                (ImageView) rowView.findViewById(R.id.primary_action_button_id));
    }
}
