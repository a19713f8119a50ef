/*
 * Supplies a MessagesFragment for the messages search and forwards the current query to it through
 * onQueryChanged on every bind.
 */
package valnorel;

import androidx.fragment.app.FragmentManager;

/**
 * Search controller for the messages tab, stored under the tag "conversation_search": a
 * conversation page in search mode that lists the messages containing the text.
 */
public class ConversationSearchController extends SearchController {
    public ConversationSearchController(FragmentManager fm) {
        super(fm);
    }

    public ConversationSearchController(FragmentManager fm, PageFragment<?> fragment) {
        super(fm, fragment);
    }

    @Override
    public PageFragment<?> createFragment() {
        return new MessagesFragment();
    }

    @Override
    public void bindFragment() {
        // Uses the PageFragment method without a cast, so any page fragment passed to the second
        // constructor can take the query.
        getFragment().onQueryChanged(query);
    }

    @Override
    public String getTag() {
        return "conversation_search";
    }
}
