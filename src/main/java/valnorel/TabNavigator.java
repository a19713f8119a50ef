package valnorel;

/**
 * Receives the selected tab and the allowed tab range with its default.
 */
public interface TabNavigator {
    void onPositionChanged(int selectedTab);
    void onRangeChanged(int minTab, int maxTab, int defaultTab);
}
