/*
 * The constructor builds the view tree in code: a padded vertical layout with title, security icon
 * and statistics text, inside a ScrollView. formatStatistics turns one RtpStatistics into a block
 * through a single format string. updateStatistics joins the input and output blocks and adds the
 * optional security and fingerprint lines. updateFromCallStats shows only one block and clears the
 * icon. Each update replaces the whole text.
 */
package valnorel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Call statistics window: the RTP statistics of a call, one block per direction. The call screen
 * refreshes it while the call runs (updateStatistics, with the security icon and ZRTP
 * fingerprint); the call detail screen fills it once from the stored statistics of an ended call
 * (updateFromCallStats).
 */
public class StatisticsDialog extends android.app.Dialog {

    public TextView titleView;
    public ImageView securityIconView;
    public TextView statisticsView;

    public StatisticsDialog(Context context) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp turned into pixels for the current density.
        int padding = UiUtils.dpToPixels(16, context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setText(R.string.call_statistics_title);
        securityIconView = new ImageView(context);
        statisticsView = new TextView(context);
        content.addView(titleView);
        content.addView(securityIconView);
        content.addView(statisticsView);

        // The ScrollView keeps long statistics readable on small screens.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        setContentView(scrollView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The argument order must match the placeholders of call_statistics_details: label, packets
     * sent, received, lost, jitter, maximum jitter, round-trip time, then bytes sent and received
     * formatted by NetworkStatisticsFormatter.
     */
    public final String formatStatistics(Context context, int labelRes, RtpStatistics stats) {
        return context.getString(R.string.call_statistics_details,
                context.getString(labelRes),
                stats.getPacketsSent(),
                stats.getPacketsReceived(),
                stats.getPacketsLost(),
                stats.getJitter(),
                stats.getMaxJitter(),
                stats.getRoundTripTime(),
                NetworkStatisticsFormatter.formatBytes(context, stats.getBytesSent()),
                NetworkStatisticsFormatter.formatBytes(context, stats.getBytesReceived()));
    }

    /**
     * Live statistics of the current call. The fingerprint line shows only when there is one.
     */
    public void updateStatistics(Context context, RtpStatistics inputStats, RtpStatistics outputStats,
                                 Drawable securityIcon, SecurityLevel securityLevel, String fingerprint) {
        StringBuilder text = new StringBuilder();
        text.append(formatStatistics(context, R.string.call_statistics_input, inputStats));
        text.append("\n\n");
        text.append(formatStatistics(context, R.string.call_statistics_output, outputStats));
        // A null level leaves the security line out. Otherwise the constant's name is shown as it
        // stands.
        if (securityLevel != null) {
            text.append("\n\n").append(context.getString(R.string.call_statistics_security, securityLevel.name()));
        }
        if (fingerprint != null && !fingerprint.isEmpty()) {
            // A single newline places the fingerprint right under the security line.
            text.append("\n").append(context.getString(R.string.call_statistics_fingerprint, fingerprint));
        }
        // Replaces the previous text, so each refresh shows only the latest numbers.
        statisticsView.setText(text);
        securityIconView.setImageDrawable(securityIcon);
    }

    /**
     * Stored statistics of an ended call, as the call detail screen loads them.
     */
    public void updateFromCallStats(Context context, ContactLookupPair callStats) {
        // Shows a single block under the input label.
        statisticsView.setText(formatStatistics(context, R.string.call_statistics_input, callStats.contact));
        // Clears any icon left over from a live call.
        securityIconView.setImageDrawable(null);
    }
}
