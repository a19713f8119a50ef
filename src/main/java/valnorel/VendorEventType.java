/*
 * Maps the message strings of vendor headset events to event types, and falls back to UNKNOWN.
 */
package valnorel;

public enum VendorEventType {
    USER_AGENT("USER-AGENT"),
    SENSOR_STATUS("SENSORSTATUS"),
    A2DP("A2DP"),
    AUDIO("AUDIO"),
    VOCALYST("VOCALYST"),
    LANG("LANG"),
    BATTERY("BATTERY"),
    CONNECTED("CONNECTED"),
    BUTTON("BUTTON"),
    DON("DON"),
    DOFF("DOFF"),
    UNKNOWN("UNKNOWN");

    /**
     * The exact string a message must equal for this constant to match.
     */
    public final String value;

    VendorEventType(String key) {
        this.value = key;
    }

    /**
     * Checks the constants in order with exact, case-sensitive equality, so "button" or " BUTTON"
     * gives UNKNOWN; a null key also gives UNKNOWN, because equals(null) is false.
     */
    public static VendorEventType fromValue(String key) {
        if (USER_AGENT.matches(key)) {
            return USER_AGENT;
        } else if (SENSOR_STATUS.matches(key)) {
            return SENSOR_STATUS;
        } else if (A2DP.matches(key)) {
            return A2DP;
        } else if (AUDIO.matches(key)) {
            return AUDIO;
        } else if (VOCALYST.matches(key)) {
            return VOCALYST;
        } else if (LANG.matches(key)) {
            return LANG;
        } else if (BATTERY.matches(key)) {
            return BATTERY;
        } else if (CONNECTED.matches(key)) {
            return CONNECTED;
        } else if (BUTTON.matches(key)) {
            return BUTTON;
        } else if (DON.matches(key)) {
            return DON;
        } else if (DOFF.matches(key)) {
            return DOFF;
        }

        return UNKNOWN;
    }

    public static VendorEventType[] all() {
        return new VendorEventType[]{USER_AGENT, SENSOR_STATUS, A2DP, AUDIO,
                VOCALYST, LANG, BATTERY, CONNECTED, BUTTON, DON, DOFF, UNKNOWN};
    }

    public String getValue() {
        return value;
    }

    public boolean matches(String value) {
        // Calls equals on the constant's own value, so a null argument returns false instead of
        // throwing.
        return getValue().equals(value);
    }
}
