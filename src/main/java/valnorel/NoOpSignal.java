package valnorel;

public final class NoOpSignal {
    /**
     * Does nothing and returns at once, so calling it has no side effects.
     */
    public static void run() {
    }
}
