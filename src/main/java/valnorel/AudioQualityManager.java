/*
 * Collects audio problems from calls as they end and hands them to the main screen. On each
 * disconnect with both local and remote network statistics, the call's audio channel is checked
 * for bad or missing audio, and the flags and bad metrics are stored in instance fields. Once no
 * primary call remains after a call of positive duration, the main intent is built and the
 * findings are attached as extras. sendAudioQualityData later starts that intent and clears all
 * state, so findings from several calls accumulate until it runs. Configuration option 1602 gates
 * both attaching the extras and sending.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.context.database.model.AudioQualityDataParcel;

public class AudioQualityManager implements CallManager.CallManagerListener {
    public Context context;
    /**
     * The four metric fields hold raw values copied from the most recent call judged bad. They
     * stay zero until checkBadAudio flags a call and return to zero in clearAudioCheckValues.
     */
    public int badMetricFirst = 0;
    public int badMetricSecond = 0;
    public int badMetricThird = 0;
    public int badMetricFourth = 0;
    public boolean missingAudioDetected = false;
    public boolean badAudioDetected = false;

    public Intent intent;

    public AudioQualityManager(Context context) {
        this.context = context;
    }

    public void sendAudioQualityData() {

        // Because the return comes first, nothing is sent and the accumulated values are not
        // cleared either while option 1602 is off.
        if (!ConfigStore.getConfiguration().getBoolean(1602)) {
            return;
        }

        // The intent is only set in onCallDisconnected after a call of positive duration with no
        // primary call left. Otherwise there is nothing to start, but the state is still cleared
        // below.
        if (this.intent != null) {
            this.intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A failed start is only logged, so the state below is cleared whether or not the
            // activity started.
            try {
                context.startActivity(this.intent);
            } catch (Exception e) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("AudioQualityManager", "sendDataForAudioQuality Exception " + e.getMessage());
                }
            }
        }

        // Resetting here makes each report cover only the calls since the previous send.
        clearAudioCheckValues();
    }

    public final void clearAudioCheckValues() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("AudioQualityManager", "clear audio check up values");
        }

        badMetricFirst = 0;
        badMetricSecond = 0;
        badMetricThird = 0;
        badMetricFourth = 0;

        missingAudioDetected = false;
        badAudioDetected = false;
        intent = null;
    }

    /**
     * Only ever sets missingAudioDetected and never clears it, so one call with missing audio
     * keeps the flag raised until clearAudioCheckValues.
     */
    public final void checkMissingAudio(Call2 updated) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("AudioQualityManager", "check for missing audio");
        }

        ChannelStatistics channelStatistics = updated.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO);
        RtpStatistics rtpStatistics = channelStatistics.getRtpStatistics();
        RemoteNetworkStatistics remoteNetworkStatistics = channelStatistics.getRemoteNetworkStatistics();

        // Any one of these counts as missing audio: zero max jitter, zero bytes received, zero
        // bytes sent, or a remote statistics age above 900.
        if (rtpStatistics.getMaxJitter() == 0 ||
                rtpStatistics.getBytesReceived() == 0 ||
                rtpStatistics.getBytesSent() == 0 ||
                remoteNetworkStatistics.getTimeSinceUpdate() > 900) {
            missingAudioDetected = true;
        }
    }

    public final void checkBadAudio(Call2 updated) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("AudioQualityManager", "check for bad audio");
        }

        ChannelStatistics channelStatistics = updated.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO);
        AudioQualityData data = channelStatistics.getAudioQualityData();
        // Rounding happens before the comparison with 5. For example, a percent of 5.4 rounds to 5
        // and does not trip the check, while 5.5 rounds to 6 and does.
        long metricFirst = Math.round((Permil.permilToPercent(data.getMetricFirst())));
        long metricThird = Math.round((Permil.permilToPercent(data.getMetricThird())));
        // && binds tighter than ||, so this is metricFirst > 5 || (metricThird > 5 && fourth >
        // 200). The first metric alone suffices, while the third also needs the fourth above 200.
        if (metricFirst > 5 || metricThird > 5 && data.getMetricFourth() > 200) {
            // A later bad call overwrites these, so only the latest bad values are reported.
            badMetricFirst = data.getMetricFirst();
            badMetricSecond = data.getMetricSecond();
            badMetricThird = data.getMetricThird();
            badMetricFourth = data.getMetricFourth();
            badAudioDetected = true;
        }
    }

    @Override
    public void onManagerChanged(CallManager manager) {
    }

    @Override
    public void onCallUpdated(Call2 updated) {
    }

    @Override
    public void onCallDisconnected(Call2 disconnected) {

        long duration = disconnected.getDuration();

        ChannelStatistics channelStatistics = disconnected.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO);

        // Calls lacking either statistic skip both checks and can never raise the bad or missing
        // flags.
        if (channelStatistics.hasNetworkStatistic() && channelStatistics.hasRemoteNetworkStatistic()) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("AudioQualityManager", "hasNetworkStatistic " + channelStatistics.hasNetworkStatistic());
                Logger.log("AudioQualityManager", "hasRemoteNetworkStatistic " + channelStatistics.hasRemoteNetworkStatistic());
            }

            checkBadAudio(disconnected);
            checkMissingAudio(disconnected);
        }

        // Reporting waits until no primary call remains, so a disconnect while another call is
        // active only accumulates findings.
        if (CallManager.getInstance().getPrimaryCall() == null) {
            // A zero-duration call builds no intent and leaves any earlier intent in place.
            if (duration > 0) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("AudioQualityManager", "State IDLE");
                }

                // A fresh main intent replaces any earlier one, dropping its extras. The flags
                // stay set, though, so their extras are added again below.
                intent = PhoneUtils.createMainIntent(context);

                if (ConfigStore.getConfiguration().getBoolean(1602)) {
                    if (missingAudioDetected) {
                        if (LogFlags.isDebugLogging()) {
                            Logger.log("AudioQualityManager", "missing audio detected");
                        }

                        intent.putExtra("missing_audio", true);
                    }

                    if (badAudioDetected) {
                        if (LogFlags.isDebugLogging()) {
                            Logger.log("AudioQualityManager", "bad audio detected");
                        }

                        AudioQualityData data = new AudioQualityData();

                        data.setMetricFirst(badMetricFirst);
                        data.setMetricSecond(badMetricSecond);
                        data.setMetricThird(badMetricThird);
                        data.setMetricFourth(badMetricFourth);

                        // Wrapping the values in the parcel type lets them travel as a single
                        // intent extra.
                        AudioQualityDataParcel audioQuality = new AudioQualityDataParcel(data);

                        intent.putExtra("bad_audio", true);
                        intent.putExtra("bad_audio_values", audioQuality);
                    }
                }
            }
        }
    }

    @Override
    public void onCallAdded(Call2 added) {

    }
}
