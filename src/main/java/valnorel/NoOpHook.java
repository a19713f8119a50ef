package valnorel;

public final class NoOpHook {
    /**
     * Does nothing and returns at once, so calling it has no side effects.
     */
    public static void run() {
    }
}
