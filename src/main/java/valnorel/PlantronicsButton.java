/*
 * Maps integer button codes from headset events to named buttons.
 */
package valnorel;

public enum PlantronicsButton {
    /**
     * Declared in code order, so each named button's ordinal is its code minus one; for example,
     * HOOK is code 2 and ordinal 1.
     */
    POWER, HOOK, TALK, VOLUME_UP, VOLUME_DOWN,
    MUTE, PLAY, PAUSE, FORWARD, REWIND,
    NEXT, PREVIOUS, STOP, OTHER;

    PlantronicsButton() {
    }

    /**
     * Codes 1 to 13 map one to one, while 0, negative codes and codes from 14 up all give OTHER,
     * so the result is never null.
     */
    public static PlantronicsButton fromCode(int code) {
        switch (code) {
            case 1:
                return POWER;
            case 2:
                return HOOK;
            case 3:
                return TALK;
            case 4:
                return VOLUME_UP;
            case 5:
                return VOLUME_DOWN;
            case 6:
                return MUTE;
            case 7:
                return PLAY;
            case 8:
                return PAUSE;
            case 9:
                return FORWARD;
            case 10:
                return REWIND;
            case 11:
                return NEXT;
            case 12:
                return PREVIOUS;
            case 13:
                return STOP;
            default:
                return OTHER;
        }
    }

    /**
     * Returns a new array in declaration order on every call.
     */
    public static PlantronicsButton[] all() {
        return new PlantronicsButton[]{POWER, HOOK,
                TALK, VOLUME_UP,
                VOLUME_DOWN, MUTE,
                PLAY, PAUSE,
                FORWARD, REWIND,
                NEXT, PREVIOUS,
                STOP, OTHER};
    }
}
