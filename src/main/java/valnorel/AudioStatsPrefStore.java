/*
 * Formats audio-thread statistics into a localized message and keeps only the latest one in the
 * default shared preferences under a single key. report builds the text from six counters and
 * overwrites whatever was saved before. getStatsInfo reads that text back and gives an empty
 * string before any report has been saved.
 */
package valnorel;

import android.content.Context;
import android.preference.PreferenceManager;

import com.valnorel.android.zoiperbeta.app.R;

public class AudioStatsPrefStore implements AudioStatsStore {

    private static final String AUDIO_STATS_PREF_INFO_KEY = "AUDIO_STATS_PREF_INFO_KEY";
    public Context context;
    public PreferenceStore prefs;

    public AudioStatsPrefStore(Context context) {
        this.context = context;
        this.prefs = new SharedPreferencesStore(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Override
    public void report(AudioThreadStatistics audioThreadStatistics) {
        // The format arguments go in order: the input total and the two input overrun counters,
        // then the same three for output.
        String message = context.getString(R.string.audio_thread_stats_details,
                audioThreadStatistics.inputTotalCount, audioThreadStatistics.inputOverrunCount25ms,
                audioThreadStatistics.inputOverrunCount50ms, audioThreadStatistics.outputTotalCount,
                audioThreadStatistics.outputOverrunCount25ms, audioThreadStatistics.outputOverrunCount50ms);
        saveStatsInfo(message);
    }

    @Override
    public String getStatsInfo() {
        return prefs.getString(AUDIO_STATS_PREF_INFO_KEY, "");
    }

    public void saveStatsInfo(String info) {
        prefs.putString(AUDIO_STATS_PREF_INFO_KEY, info);
    }
}
