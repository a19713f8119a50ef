/*
 * Timeline event of type 7 with a timestamp and a count, serialized as "timestamp,count".
 * SessionStats counts it in eventCount but reads none of its fields.
 */
package valnorel;

public class SampleEvent extends TimelineEvent {
    public final int count;
    public final long timestamp;

    public SampleEvent(long j, int i) {
        super(7);
        this.timestamp = j;
        this.count = i;
    }

    @Override // valnorel.TimelineEvent
    public String getBody() {
        return String.valueOf(this.timestamp) + "," + String.valueOf(this.count);
    }
}
