/*
 * Records a connection state change as a timeline event of type 5. It serializes as
 * "timestamp,stateCode,sequence". forState stamps the current wall-clock time and puts -1 in the
 * sequence field.
 */
package valnorel;

public class ConnectionStateEvent extends TimelineEvent {
    public final NetworkConnection.ConnectionState connectionState;
    public final long timestamp;
    public final int sequence;

    public ConnectionStateEvent(long j, NetworkConnection.ConnectionState connectionState, int i) {
        super(5);
        this.connectionState = connectionState;
        this.timestamp = j;
        this.sequence = i;
    }

    /**
     * The timestamp comes from System.currentTimeMillis, so it is wall-clock milliseconds, and -1
     * fills the sequence slot.
     */
    public static ConnectionStateEvent forState(NetworkConnection.ConnectionState connectionState) {
        return new ConnectionStateEvent(System.currentTimeMillis(), connectionState, -1);
    }

    @Override // valnorel.TimelineEvent
    public String getBody() {
        // Example: time 1000, state CONNECTED and sequence 3 give "1000,1,3".
        return String.valueOf(this.timestamp) + "," + String.valueOf(stateToCode(this.connectionState)) + "," + String.valueOf(this.sequence);
    }

    /**
     * Only CONNECTED maps to 1 and DISCONNECTED to 2. Every other state gives -1, and a null state
     * throws NullPointerException from the switch.
     */
    public static int stateToCode(NetworkConnection.ConnectionState connectionState) {
        switch (connectionState) {
            case CONNECTED:
                return 1;
            case DISCONNECTED:
                return 2;
            default:
                return -1;
        }
    }
}
