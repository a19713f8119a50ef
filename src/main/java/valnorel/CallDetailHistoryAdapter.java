/*
 * Feeds a list view that shows one call's history. Position 0 is a header row and positions 1
 * onward are CallLogEntry rows, so every index into the entry array is the list position minus
 * one. Each entry row shows the call type icon and label, the date, the duration, and a lazily
 * inflated statistics section. That section's button passes the entry's first URI to the listener.
 */
package valnorel;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valnorel.android.calllog.CallTypeIconsView;
import com.valnorel.android.widget.MaterialRippleLayout;
import com.valnorel.android.zoiperbeta.app.R;

public class CallDetailHistoryAdapter extends BaseAdapter {
    public final Context context;
    public final CallLogEntry[] historyEntries;
    public final LayoutInflater layoutInflater;
    /**
     * Resolved once from resources and used only for the pre-Lollipop ripple on the statistics
     * button.
     */
    public final int rippleColor;
    public final CallTypeLabels callTypeFormatter;
    public OnUriClickListener uriClickListener;

    public interface OnUriClickListener {
        void onUriClick(Uri uri);
    }

    public CallDetailHistoryAdapter(Context context, LayoutInflater layoutInflater,
                                    CallTypeLabels callTypeFormatter,
                                    CallLogEntry[] historyEntries,
                                    OnUriClickListener uriClickListener) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.callTypeFormatter = callTypeFormatter;
        this.historyEntries = historyEntries;
        this.uriClickListener = uriClickListener;
        rippleColor = ContextCompat.getColor(context, R.color.call_detail_history_full_ripple_color);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled header views and entry views apart, matching
        // getItemViewType.
        return 2;
    }

    @Override
    public int getCount() {
        // One extra row is added for the header, so an empty entry array still gives a count of 1.
        return historyEntries.length + 1;
    }

    @Override
    public Object getItem(int i) {
        return i == 0 ? null : historyEntries[i - 1];
    }

    @Override
    public long getItemId(int i) {
        // The header gets -1 and each entry gets its array index, so position 3 has id 2.
        return i == 0 ? -1L : (long)(i - 1);
    }

    @Override
    public int getItemViewType(int i) {
        return i == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If it's the header card
        if (position == 0) {
            // The header carries no data, so a recycled header view is returned untouched.
            if (convertView == null) {
                convertView = this.layoutInflater.inflate(R.layout.call_detail_history_header, parent, false);
            }
            return convertView;
        }

        // It's a normal entry
        View view;
        if (convertView == null) {
            view = this.layoutInflater.inflate(R.layout.call_detail_history_item, parent, false);
        } else {
            view = convertView;
        }

        final CallLogEntry history = this.historyEntries[position - 1];

        CallTypeIconsView callTypeIconsView = view.findViewById(R.id.call_type_icon_id);
        TextView callTypeTextView = view.findViewById(R.id.call_type_text_id);
        TextView dateTextView = view.findViewById(R.id.date_id);
        TextView durationTextView = view.findViewById(R.id.duration_id);

        // Only the first call type of the entry is shown, as both icon and label.
        final int callType = history.callTypes[0];
        // Clearing first matters because a recycled row still holds the previous entry's icon.
        callTypeIconsView.clear();
        callTypeIconsView.add(callType);
        callTypeTextView.setText(this.callTypeFormatter.getCallTypeLabel(callType));

        dateTextView.setText(DateUtils.formatDateRange(this.context, history.date, history.date, 23));
        // When CallTypeLabels reports the call type as unknown, the duration line is hidden
        // instead of showing a value.
        if (CallTypeLabels.isUnknownCallType(callType)) {
            durationTextView.setVisibility(View.GONE);
        } else {
            durationTextView.setVisibility(View.VISIBLE);
            durationTextView.setText(this.formatDuration(history.duration));
        }

        // The stats section starts as a ViewStub, which is found and inflated on a row's first
        // bind. On later binds of the same recycled row the stub is gone, so the inflated view is
        // looked up by its own id.
        ViewStub statsStub = view.findViewById(R.id.call_detail_history_stats_id);

        View statsView;
        if (statsStub != null) {
            statsView = statsStub.inflate();
        } else {
            statsView = view.findViewById(R.id.inflated_call_detail_history_stats_id);
        }

        TextView networkTextView = statsView.findViewById(R.id.network_quality_id);
        TextView codecTextView = statsView.findViewById(R.id.codec_id);
        TextView accountTextView = statsView.findViewById(R.id.account_id);
        TextView buttonTextView = statsView.findViewById(R.id.full_network_statistics_id);

        networkTextView.setVisibility(View.VISIBLE);
        buttonTextView.setVisibility(View.VISIBLE);

        // The listener is set on every bind so that a recycled row's button opens the entry now
        // shown, not the one the row was built for.
        buttonTextView.setOnClickListener(view1 -> CallDetailHistoryAdapter.this.onStatsClicked(history, view1));

        // The button background is set only when the row was just inflated, because a recycled row
        // already has it. Older platforms get a MaterialRippleLayout wrapper instead of the ripple
        // drawable.
        if (convertView == null) {
            if (AndroidVersions.isAtLeastLollipop()) {
                ViewFinder.setBackgroundDrawable(this.context, buttonTextView, R.drawable.ripple_grey_400);
            } else {
                MaterialRippleLayout.on(buttonTextView)
                        .rippleColor(this.rippleColor)
                        .rippleAlpha(0.2F)
                        .rippleOverlay(true)
                        .create();
            }
        }

        networkTextView.setText(this.context.getString(R.string.call_detail_network_quality, new Object[]{Float.toString(history.networkQuality)}));

        String codec = history.codec;
        // Codec and account lines are hidden when the entry has no value, so recycled rows never
        // keep stale text.
        if (codec != null) {
            codecTextView.setVisibility(View.VISIBLE);
            codecTextView.setText(this.context.getString(R.string.call_detail_codec, new Object[]{codec}));
        } else {
            codecTextView.setVisibility(View.GONE);
        }

        String account = history.accountName;
        if (account != null) {
            accountTextView.setVisibility(View.VISIBLE);
            accountTextView.setText(this.context.getString(R.string.call_detail_account, new Object[]{account}));
        } else {
            accountTextView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Only the entry's first URI is passed on, and the clicked view is not used.
     */
    private void onStatsClicked(CallLogEntry history, View button) {
        this.uriClickListener.onUriClick(history.uris[0]);
    }

    /**
     * Treats the value as seconds and splits it into whole minutes and leftover seconds for the
     * format string. For example, 125 gives 2 and 5, while 45 stays 0 and 45.
     */
    public final CharSequence formatDuration(long duration) {
        long minutes = 0;
        long seconds = duration;
        if (duration >= 60) {
            minutes = duration / 60;
            seconds = duration - minutes * 60;
        }

        return this.context.getString(R.string.call_detail_duration_format, new Object[]{minutes, seconds});
    }
}
