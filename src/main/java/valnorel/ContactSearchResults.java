/*
 * Binds the dialpad search page to a SearchResultsFragment, creating one when needed and pushing
 * the current query into it on each bind.
 */
package valnorel;

import androidx.fragment.app.FragmentManager;

/**
 * Search controller for the dialpad search page, stored under the tag "smartdial_search".
 */
public class ContactSearchResults extends SearchController {
    public ContactSearchResults(FragmentManager fm) {
        super(fm);
    }

    public ContactSearchResults(FragmentManager fm, PageFragment<?> fragment) {
        super(fm, fragment);
    }

    @Override
    public PageFragment<?> createFragment() {
        return new SearchResultsFragment();
    }

    /**
     * A fragment given to the second constructor must be a SearchResultsFragment, because binding
     * casts it to that type to set the query.
     */
    @Override
    public void bindFragment() {
        ((SearchResultsFragment) getFragment()).setQuery(query);
    }

    @Override
    public String getTag() {
        return "smartdial_search";
    }
}
