/*
 * Timeline event of type 1 with a timestamp and two numeric values. The body writes value before
 * extraValue, although the constructor takes extraValue as its second argument.
 */
package valnorel;

public class NetworkEvent extends TimelineEvent {
    public final long extraValue;
    public final long timestamp;
    public final long value;

    public NetworkEvent(long j, long j2, long j3) {
        super(1);
        this.timestamp = j;
        this.extraValue = j2;
        this.value = j3;
    }

    @Override // valnorel.TimelineEvent
    public String getBody() {
        // Example: new NetworkEvent(1000, 7, 9) gives "1000,9,7".
        return String.valueOf(this.timestamp) + "," + String.valueOf(this.value) + "," + String.valueOf(this.extraValue);
    }
}
