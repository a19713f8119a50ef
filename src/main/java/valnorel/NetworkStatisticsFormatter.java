/*
 * Formats traffic counters as text with unit labels from string resources, using 1024 as the step
 * between units.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.zoiperbeta.app.R;

import java.text.DecimalFormat;

public class NetworkStatisticsFormatter {

    public static String formatBytes(Context context, long quantityBytes) {
        String quantityFormatted;

        double quantityKb = (double) quantityBytes / 1024;

        // Below 1024 KB the kilobyte value is truncated to a whole number, so 1,500 bytes prints
        // 1. Above that, megabytes keep up to two decimals: 1,572,864 bytes is 1536 KB and prints
        // 1.5 with the megabyte label.
        if (quantityKb < 1024) {
            quantityFormatted = (long) quantityKb + " " + context.getString(R.string.network_statistics_kilobyte);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            double quantityMb = quantityKb / 1024;

            quantityFormatted = decimalFormat.format(quantityMb) + " " + context.getString(R.string.network_statistics_megabyte);
        }

        return quantityFormatted;
    }

    public static String formatBitrate(Context context, long bitrateBps) {
        // Integer division by 1024 truncates, so 1500 bps shows 1 and anything under 1024 shows 0.
        return (bitrateBps / 1024) + " " + context.getString(R.string.network_statistics_bit_per_second);
    }
}
