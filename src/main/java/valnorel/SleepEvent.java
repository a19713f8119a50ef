/*
 * Timeline event of type 3 for a sleep interval. It is built from a duration and an end time, and
 * startTime is derived as end minus duration. Its body is "endTime,duration", and parse reads that
 * format back.
 */
package valnorel;

public class SleepEvent extends TimelineEvent {
    public final long duration;
    public final long endTime;
    public final long startTime;

    @Override // valnorel.TimelineEvent
    public String getBody() {
        return String.valueOf(this.endTime) + "," + String.valueOf(this.duration);
    }

    public SleepEvent(long j, long j2) {
        super(3);
        this.duration = j;
        this.endTime = j2;
        // Example: a duration of 45000 ending at 100000 gives startTime 55000.
        this.startTime = j2 - j;
    }

    public static SleepEvent parse(String str) {
        String[] split = str.split(",");
        if (split.length == 2) {
            try {
                // split[0] is the end time and split[1] the duration, reordered to match the
                // constructor's (duration, end) order. Non-numeric fields throw
                // NumberFormatException, which this catch does not handle.
                return new SleepEvent(Long.valueOf(split[1]).longValue(), Long.valueOf(split[0]).longValue());
            } catch (IndexOutOfBoundsException unused) {
            }
        }
        throw new IllegalArgumentException("Bad SleepEvent body: " + str);
    }
}
