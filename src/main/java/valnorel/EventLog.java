/*
 * Keeps one ChannelStatistics per ChannelType in an EnumMap and hands back the same object on
 * every later request, creating it on first use.
 */
package valnorel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Per-call record of what the engine reported about the call's media channels: one
 * ChannelStatistics per channel, created on first use and filled by the engine's statistics,
 * quality, security and ZRTP events.
 */
public class EventLog {
    public final Map<ChannelType, ChannelStatistics> channels = new EnumMap<>(ChannelType.class);

    /**
     * Synchronized so that two threads asking for the same type at once share one object instead
     * of each creating its own. Code that uses the public map directly does not take this lock.
     */
    public synchronized ChannelStatistics getChannelStatistics(ChannelType channelType) {
        ChannelStatistics statistics = channels.get(channelType);
        if (statistics == null) {
            statistics = new ChannelStatistics();
            channels.put(channelType, statistics);
        }
        return statistics;
    }
}
