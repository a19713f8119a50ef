/*
 * Reduces a list of timeline events to session timings. fromEvents runs a builder over the list,
 * which reads only sleep events (type 3) and lifecycle events (type 6), and it records how long
 * that pass took. The span runs from the earliest time seen to the latest. Active time is that
 * span minus the paused gaps before each ON_CREATE, and foreground time is active time minus total
 * sleep.
 */
package valnorel;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.List;

public class SessionStats {
    public final long activeTime;
    public final long buildDurationMs;
    public final int eventCount;
    public final long excessSleepTime;
    public final long foregroundTime;
    public final long pausedTime;
    public final long sleepTime;

    @NonNull
    public static SessionStats fromEvents(List<TimelineEvent> list) {
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect
        // buildDurationMs.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        return SessionStatsBuilder.collect(new SessionStatsBuilder(), list).setBuildDuration(SystemClock.elapsedRealtime() - elapsedRealtime).build();
    }

    public SessionStats(long j, long j2, long j3, long j4, long j5, int i, long j6) {
        this.activeTime = j;
        this.sleepTime = j2;
        this.excessSleepTime = j3;
        this.foregroundTime = j4;
        this.buildDurationMs = j5;
        this.eventCount = i;
        this.pausedTime = j6;
    }

    public static class SessionStatsBuilder {
        public long activeTime;
        public long buildDurationMs;
        public long excessSleepTime;
        public long foregroundTime;
        public int eventCount;
        /**
         * Starting at the extremes lets the first event set both bounds. With no sleep or
         * lifecycle events they stay put, maxTime minus minTime wraps to 1, and activeTime comes
         * out as 1.
         */
        public long minTime = Long.MAX_VALUE;
        public long maxTime = Long.MIN_VALUE;
        /**
         * -1 means no event has been seen yet, so the first ON_CREATE adds no paused time.
         */
        public long lastTime = -1;
        public long sleepTime = 0;
        public long pausedTime;

        /**
         * Static wrapper that runs accumulate on the given builder. The raw List is passed through
         * as a List of TimelineEvent, so any other element type fails with ClassCastException.
         */
        public static SessionStatsBuilder collect(SessionStatsBuilder sessionStatsBuilder, List list) {
            return sessionStatsBuilder.accumulate(list);
        }

        public SessionStatsBuilder() {
        }

        public SessionStatsBuilder setBuildDuration(long j) {
            this.buildDurationMs = j;
            return this;
        }

        public SessionStats build() {
            return new SessionStats(this.activeTime, this.sleepTime, this.excessSleepTime, this.foregroundTime, this.buildDurationMs, this.eventCount, this.pausedTime);
        }

        public final void addLifecycleEvent(LifecycleEvent lifecycleEvent) {
            long j = lifecycleEvent.timestamp;
            if (j < this.minTime) {
                this.minTime = j;
            }
            if (j > this.maxTime) {
                this.maxTime = j;
            }
            // Time since the previous event counts as paused when the app is (re)created.
            if (lifecycleEvent.stateCode == 4) {
                long j4 = this.lastTime;
                if (j4 != -1) {
                    // Example: ON_STOP at 1000 followed by ON_CREATE at 5000 adds 4000 ms of
                    // paused time. Sleep events also move lastTime, so a sleep ending just before
                    // ON_CREATE shortens the gap.
                    this.pausedTime += j - j4;
                }
            }
            this.lastTime = j;
        }

        public final void addSleepEvent(SleepEvent sleepEvent) {
            long j = sleepEvent.startTime;
            long j2 = this.minTime;
            if (j < j2) {
                this.minTime = j;
            }
            long j3 = sleepEvent.endTime;
            if (j3 > this.maxTime) {
                this.maxTime = j3;
            }
            // A sleep's start and end widen the span in the same way lifecycle timestamps do.
            this.sleepTime += sleepEvent.duration;
            // Each sleep counts only the part beyond 30 s as excess. For example, 45000 ms gives
            // 15000, and sleeps of 30 s or less add nothing.
            this.excessSleepTime += Math.max(0L, sleepEvent.duration - 30000L);
            // The sleep's end becomes lastTime, and the next ON_CREATE measures its gap from
            // there.
            this.lastTime = j3;
        }

        public final SessionStatsBuilder accumulate(List<TimelineEvent> list) {
            // Events are handled in list order, and each ON_CREATE measures its gap from the
            // previous handled event, so the pause totals depend on that order.
            for (TimelineEvent timelineEvent : list) {
                int i = timelineEvent.type;
                if (i != 3) {
                    if (i == 6) {
                        addLifecycleEvent((LifecycleEvent) timelineEvent);
                    }
                } else {
                    addSleepEvent((SleepEvent) timelineEvent);
                }
            }
            // Example: a span from 0 to 10000 with 2000 paused and 3000 asleep gives activeTime
            // 8000 and foregroundTime 5000.
            this.activeTime = (this.maxTime - this.minTime) - this.pausedTime;
            this.foregroundTime = this.activeTime - this.sleepTime;
            // Counts every event in the list, including the types skipped above.
            this.eventCount = list.size();
            return this;
        }
    }
}
