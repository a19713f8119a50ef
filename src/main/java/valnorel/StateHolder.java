package valnorel;

public class StateHolder {

    public int level = 1;

    /**
     * Static, so one flag is shared by every holder.
     */
    public static volatile boolean active; // volatile cause multiple threads could access that

    public StateHolder() {
    }

    public static void setActive(boolean active) {
        StateHolder.active = active;
    }

    public static boolean isActive() {
        return active;
    }
}
