/*
 * Base for search result pages: the controller sets searchMode and passes each new query, and
 * subclasses read their typed adapter through getAdapter.
 */
package valnorel;

import android.widget.ListAdapter;

import androidx.fragment.app.ListFragment;

/**
 * A list page shown over the main tabs by a SearchController; it lists what matches the current
 * query and follows each change of the search text.
 *
 * @param <T> the adapter that backs the list
 */
public abstract class PageFragment<T extends ListAdapter> extends ListFragment {

    public boolean searchMode;
    public String query;

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Called with the search text on every change of it.
     */
    public abstract void onQueryChanged(String query);

    /**
     * The cast is unchecked, so the adapter set on the list must really be a T, or the caller gets
     * a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public T getAdapter() {
        return (T) getListAdapter();
    }
}
