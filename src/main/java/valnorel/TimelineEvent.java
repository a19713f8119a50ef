/*
 * Base class for timeline events. Each subclass passes a fixed type code and formats its own body,
 * and serialize puts the code in front, so a SleepEvent of 45000 ms ending at 100000 gives
 * "3|100000,45000".
 */
package valnorel;

public abstract class TimelineEvent {
    public final int type;

    public abstract String getBody();

    public TimelineEvent(int i) {
        this.type = i;
    }

    public String serialize() {
        return String.valueOf(this.type) + "|" + getBody();
    }
}
