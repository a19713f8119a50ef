package valnorel;

/**
 * Receives the scroll state of a list page and its scroll position.
 */
public interface TabNavigator {
    void onPageDragStateChanged(int state);
    void onTabOffsetChanged(int tabPosition, int tabOffset, int selectedTab);
}
