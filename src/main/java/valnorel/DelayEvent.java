/*
 * Timeline event of type 4 for a delay of delay ms starting at startTime; resumeTime is their sum.
 */
package valnorel;

public class DelayEvent extends TimelineEvent {
    public final long delay;
    public final long resumeTime;
    public final long startTime;

    public DelayEvent(long j, long j2) {
        super(4);
        // Example: start 1000 and delay 250 give resumeTime 1250. The body omits resumeTime, so it
        // is not serialized.
        this.resumeTime = j + j2;
        this.startTime = j;
        this.delay = j2;
    }

    @Override // valnorel.TimelineEvent
    public String getBody() {
        return String.valueOf(this.startTime) + "," + String.valueOf(this.delay);
    }
}
