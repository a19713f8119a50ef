package valnorel;

public final class EmptyHolderD0 {
    public static void init() {
    }
}
