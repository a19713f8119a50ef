package valnorel;

public final class HollowPlaceholder {
}
