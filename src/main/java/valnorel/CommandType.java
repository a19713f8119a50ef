/*
 * Maps the integer AT command type codes of a headset event to enum constants, with UNKNOWN as the
 * fallback for anything unmatched.
 */
package valnorel;

import android.bluetooth.BluetoothHeadset;

/**
 * AT command types of a vendor headset event, keyed by the platform's
 * BluetoothHeadset.AT_CMD_TYPE_* codes (the EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD_TYPE extra).
 */
public enum CommandType {
    READ(BluetoothHeadset.AT_CMD_TYPE_READ),
    TEST(BluetoothHeadset.AT_CMD_TYPE_TEST),
    SET(BluetoothHeadset.AT_CMD_TYPE_SET),
    BASIC(BluetoothHeadset.AT_CMD_TYPE_BASIC),
    ACTION(BluetoothHeadset.AT_CMD_TYPE_ACTION),
    UNKNOWN(-1);

    public final int code;

    CommandType(int code) {
        this.code = code;
    }

    /**
     * A code that is not listed, such as the -1 used when the extra is missing, gives UNKNOWN.
     */
    public static CommandType fromCode(int code) {
        for (CommandType type : values()) {
            // UNKNOWN is excluded from matching, so it is only ever the fallback and never a match
            // on its own code; among the others, the first constant with an equal code wins.
            if (type != UNKNOWN && type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
