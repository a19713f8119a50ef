/*
 * Maps integer press codes to kinds of button press.
 */
package valnorel;

public enum ButtonPressType {
    SINGLE, DOUBLE, LONG, OTHER;

    private ButtonPressType() {
    }

    /**
     * Codes 1, 2 and 5 give SINGLE, LONG and DOUBLE, so 2 means LONG, not DOUBLE; any other code,
     * such as 0 or 3, gives OTHER.
     */
    public static ButtonPressType fromCode(int code) {
        switch (code) {
            case 1:
                return ButtonPressType.SINGLE;
            case 2:
                return ButtonPressType.LONG;
            case 5:
                return ButtonPressType.DOUBLE;
            default:
                return ButtonPressType.OTHER;
        }
    }

    /**
     * Returns a new array in declaration order on every call.
     */
    public static ButtonPressType[] all() {
        return new ButtonPressType[]{SINGLE, DOUBLE, LONG, OTHER};
    }
}
