/*
 * Holds the three views of a call log row that CallLogRowBinder2 fills: name, call type icons and
 * date.
 */
package valnorel;

import android.view.View;
import android.widget.TextView;

import com.valnorel.android.calllog.CallTypeIconsView;
import com.valnorel.android.zoiperbeta.app.R;

public class ContactRowBinder {

    public final TextView nameView;
    public final CallTypeIconsView callTypeIcons;
    public final TextView dateView;

    public ContactRowBinder(TextView nameView, CallTypeIconsView callTypeIcons, TextView dateView) {
        this.nameView = nameView;
        this.callTypeIcons = callTypeIcons;
        this.dateView = dateView;
    }

    /**
     * Looks the views up by id under the given row. A layout lacking an id leaves that field null,
     * and a view of another type throws ClassCastException.
     */
    public static ContactRowBinder fromView(View row) {
        return new ContactRowBinder(
                (TextView) row.findViewById(R.id.call_log_name_id),
                (CallTypeIconsView) row.findViewById(R.id.call_log_item_call_type_icons_id),
                (TextView) row.findViewById(R.id.call_log_item_date_id));
    }
}
