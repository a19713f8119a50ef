package valnorel;

import android.content.Context;
import android.util.SparseIntArray;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

/**
 * Factory used to initialize the tabs in the main activity.
 */
public final class TabFactory {

    public static int tabCount;
    public static int maxTabs = 4;
    public static SparseIntArray tabIndexById = new SparseIntArray();

    public static int getTabCount() {
        return tabCount;
    }

    public static Tab[] createTabs(Context context) {
        List<String> newValues = ConfigStore.getConfiguration().getStringList(2002);

        // The array is sized from the hidden-tab list, so a hidden name that matches no tab leaves
        // trailing null slots; tabCount is the number of slots actually filled.
        Tab[] tabs = new Tab[maxTabs - newValues.size()];
        tabCount = 0;

        // Tabs are added in a fixed order, and each id maps to the position it lands on after the
        // hidden tabs are skipped.
        if (!newValues.contains(context.getResources().getString(R.string.favorites_tab_fragment_name))) {
            Tab tab = new FavoritesTab(context);
            tabs[tabCount] = tab;
            tabIndexById.put(101, tabCount);
            tabCount++;
        }

        if (!newValues.contains(context.getResources().getString(R.string.call_log_tab_fragment_name))) {
            Tab tab = new RecentsTab(context);
            tabs[tabCount] = tab;
            tabIndexById.put(102, tabCount);
            tabCount++;
        }

        if (!newValues.contains(context.getResources().getString(R.string.all_contacts_tab_fragment_name))) {
            Tab tab = new ContactsTab(context);
            tabs[tabCount] = tab;
            tabIndexById.put(103, tabCount);
            tabCount++;
        }

        // The messages tab also needs the location flag, so it can be left out even when it is not
        // hidden.
        if (!newValues.contains(context.getResources().getString(R.string.conversations_tab_fragment_name))
                            && FeatureFlags2.isLocationEnabled()) {
            Tab tab = new MessagesTab(context);
            tabs[tabCount] = tab;
            tabIndexById.put(104, tabCount);
            tabCount++;
        }

        return tabs;
    }

    /**
     * An id with no tab added returns 0, the first position, because SparseIntArray defaults to 0.
     */
    public static int getTabPosition(int tabId) {
        return tabIndexById.get(tabId);
    }
}
