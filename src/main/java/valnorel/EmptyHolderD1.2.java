package valnorel;

public final class EmptyHolderD1 {
}
