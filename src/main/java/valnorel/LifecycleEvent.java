/*
 * Timeline event of type 6 for an app lifecycle change, serialized as "timestamp,stateCode".
 * SessionStats reads these and treats code 4 (ON_CREATE) as the end of a paused gap.
 */
package valnorel;

public class LifecycleEvent extends TimelineEvent {
    public final int stateCode;
    public final long timestamp;

    @Override // valnorel.TimelineEvent
    public String getBody() {
        return String.valueOf(this.timestamp) + "," + String.valueOf(this.stateCode);
    }

    public LifecycleEvent(long j, int i) {
        super(6);
        this.timestamp = j;
        this.stateCode = i;
    }

    public LifecycleEvent(long j, String str) {
        super(6);
        this.timestamp = j;
        this.stateCode = codeForName(str);
    }

    public static int codeForName(String str) {
        // Matches exact names only: ON_STOP 1, ON_PAUSE 2, ON_START 3, ON_CREATE 4, ON_RESUME 5,
        // ON_DESTROY 6, and -1 for anything else. A null name throws NullPointerException.
        return str.equals("ON_STOP") ? 1 : str.equals("ON_PAUSE") ? 2 : str.equals("ON_START") ? 3 : str.equals("ON_CREATE") ? 4 : str.equals("ON_RESUME") ? 5 : str.equals("ON_DESTROY") ? 6 : -1;
    }

    public static LifecycleEvent parse(String str) {
        // Reverses getBody, so "1000,4" gives timestamp 1000 and code 4.
        String[] split = str.split(",");
        // Bodies with any other field count throw IllegalArgumentException. A non-numeric field
        // throws NumberFormatException from valueOf, which this catch does not handle.
        if (split.length == 2) {
            try {
                return new LifecycleEvent(Long.valueOf(split[0]).longValue(), Integer.valueOf(split[1]).intValue());
            } catch (IndexOutOfBoundsException unused) {
            }
        }
        throw new IllegalArgumentException("Bad LifecycleEvent body: " + str);
    }
}
