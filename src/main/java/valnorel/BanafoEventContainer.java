package valnorel;

import java.io.Serializable;

/**
 * Immutable outcome of one event: an int result, the id of the call it belongs to, the event id
 * and a string value. Nothing is checked, so value may be null.
 */
public class BanafoEventContainer implements Serializable {
    private final int result;

    private final long callId;

    private final long eventId;

    private final String value;

    public BanafoEventContainer(int result, long callId, long eventId, String value) {
        this.result = result;
        this.callId = callId;
        this.eventId = eventId;
        this.value = value;
    }

    public int getResult() {
        return result;
    }

    public long getCallId() {
        return callId;
    }

    public long getEventId() {
        return eventId;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "BanafoEventStateContainer {" +
                "\nresult=" + result +
                "\ncallId=" + callId +
                "\neventId=" + eventId +
                "\nvalue=" + value +
                "\n}";
    }
}
