/*
 * Manages one search fragment placed in main_frame and found again by a subclass-supplied tag.
 * showSearch reuses a fragment already registered under that tag or creates one, removes a
 * different fragment it was holding, switches the fragment into search mode, lets the subclass
 * bind it and commits. create chooses a subclass from the selected tab and the favourites flag.
 * restore rebuilds a controller from a saved tag.
 */
package valnorel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valnorel.android.zoiperbeta.app.R;

public abstract class SearchController {
    public PageFragment<?> currentFragment;
    public FragmentManager fragmentManager;
    public String query;

    public SearchController(FragmentManager fm) {
        fragmentManager = fm;
    }

    public SearchController(FragmentManager fm, PageFragment<?> fragment) {
        fragmentManager = fm;
        currentFragment = fragment;
    }

    public abstract PageFragment<?> createFragment();

    public abstract void bindFragment();

    public abstract String getTag();

    /**
     * The query is stored first because subclasses read it in bindFragment.
     */
    public void showSearch(boolean withAnimation, String query) {
        this.query = query;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (withAnimation) {
            ft.setCustomAnimations(android.R.animator.fade_in, 0);
        } else {
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        }

        // Looking up by tag finds a fragment that the FragmentManager kept across recreation.
        PageFragment<?> foundFragment = (PageFragment) fragmentManager.findFragmentByTag(getTag());

        // The held fragment is removed only when it differs from the one found, so the same
        // fragment is never removed and shown in one transaction.
        if (currentFragment != null && currentFragment != foundFragment)
            ft.remove(currentFragment);

        currentFragment = foundFragment;

        // With nothing registered under the tag, a new fragment is added with that tag so the next
        // lookup finds it.
        if (currentFragment == null) {
            currentFragment = createFragment();
            ft.add(R.id.main_frame, currentFragment, getTag());
        } else {
            ft.show(currentFragment);
        }

        currentFragment.setHasOptionsMenu(false);
        currentFragment.setSearchMode(true);

        // Runs after currentFragment is settled, so getFragment returns the fragment being shown.
        bindFragment();
        ft.commit();
    }

    /**
     * A MessagesTab selection takes precedence; the favourites flag only matters for other tabs.
     */
    public static SearchController create(FragmentManager manager, Tab selectedTab, boolean favouritesSelected) {
        if (selectedTab instanceof MessagesTab)
            return new ConversationSearchController(manager);
        else
            return favouritesSelected ? new ContactSearchResults(manager) : new RegularSearchController(manager);

    }

    /**
     * Returns null for an unknown tag; for a known tag, the restored fragment is null if the
     * manager holds none.
     */
    public static SearchController restore(FragmentManager fragmentManager, String tag) {
        SearchController controller = null;

        switch (tag) {
            case "smartdial_search": {
                PageFragment<?> fragment = (PageFragment) fragmentManager.findFragmentByTag(tag);
                controller = new ContactSearchResults(fragmentManager, fragment);
                break;
            }
            case "conversation_search": {
                PageFragment<?> fragment = (PageFragment) fragmentManager.findFragmentByTag(tag);
                controller = new ConversationSearchController(fragmentManager, fragment);
                break;
            }
            case "regular_search": {
                PageFragment<?> fragment = (PageFragment) fragmentManager.findFragmentByTag(tag);
                controller = new RegularSearchController(fragmentManager, fragment);
                break;
            }
            default:
                break;
        }

        return controller;
    }


    /**
     * Uses the manager passed in, not fragmentManager, and leaves currentFragment set.
     */
    public void hideSearch(FragmentManager linearLayout) {
        FragmentTransaction ft = linearLayout.beginTransaction();
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        ft.commit();
    }

    public PageFragment<?> getFragment() {
        return currentFragment;
    }
}
