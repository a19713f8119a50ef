/*
 * Accumulates audio thread overrun counts for the current call and reports them when the call
 * state moves on. The constructor registers this object as a call settings listener, so
 * onStateChange decides on each transition whether to start a fresh tally or to hand the collected
 * one to the preference store and the notification. In between, addCounts adds into whatever tally
 * is current.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class AudioStatsReporter implements CallManager2.CallSettingsListener {

    public AudioThreadStatistics statistics;
    public AudioStatsStore store;

    public AudioStatsReporter(CallManager2 cm){
        statistics = new AudioThreadStatistics();

        cm.addListener(this);
        store = new AudioStatsPrefStore(ValnorelApp.getContext());
    }

    @Override
    public void onStateChange(int state, int prevState, CallManager cm) {
        // A move into state 1 from 2, 4 or 5 replaces the statistics object, so counts added
        // before that are dropped rather than carried over.
        if(isStartState(state, prevState)) statistics = new AudioThreadStatistics();
        // Both checks run on every change, but one needs state 1 and the other state 3, so at most
        // one of them fires per transition.
        if(isReportState(state, prevState)) reportStatistics();
    }

    public final boolean isStartState(int state, int prevState) {
        return state == 1 && (
                prevState == 2
                || prevState == 5
                || prevState == 4
        );
    }

    public final boolean isReportState(int state, int prevState) {
        return state == 3 && prevState == 1;
    }

    public void addCounts(long inputTotalCount,
                          long inputOverrunCount25ms,
                          long inputOverrunCount50ms,

                          long outputTotalCount,
                          long outputOverrunCount25ms,
                          long outputOverrunCount50ms) {
        // Guards the public field; if it has been set to null, the counts are discarded.
        if(statistics == null) return;
        statistics.inputTotalCount += inputTotalCount;
        statistics.inputOverrunCount25ms += inputOverrunCount25ms;
        statistics.inputOverrunCount50ms += inputOverrunCount50ms;

        statistics.outputTotalCount += outputTotalCount;
        statistics.outputOverrunCount25ms += outputOverrunCount25ms;
        statistics.outputOverrunCount50ms += outputOverrunCount50ms;
    }

    public final void reportStatistics() {
        // The reported object stays current, so counts added after a report keep accumulating on
        // it until the next start state.
        store.report(statistics);
        new StatisticsNotification(statistics).show();
    }
}
