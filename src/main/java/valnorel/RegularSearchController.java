/*
 * SearchController for the regular search: it creates a SearchFragmentListener and binds the
 * current query to it. It also adds a touch listener that resets the floating button on
 * MainActivity. Its tag, "regular_search", matches a case in SearchController.restore, so the
 * controller can be rebuilt after recreation.
 */
package valnorel;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valnorel.android.ui.MainActivity;

public class RegularSearchController extends SearchController {
    public RegularSearchController(FragmentManager fm) {
        super(fm);
    }

    public RegularSearchController(FragmentManager fm, PageFragment<?> fragment) {
        super(fm, fragment);
    }

    @Override
    public PageFragment<?> createFragment() {
        return new SearchFragmentListener();
    }

    @Override
    public void bindFragment() {
        // The cast requires the fragment from createFragment, or the one restored by tag, to
        // implement SearchHost.
        final SearchHost searchHost = (SearchHost) getFragment();

        searchHost.setQuery(query);
        searchHost.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((MainActivity) searchHost.getActivity()).resetFab();
                // Returning false leaves the touch unconsumed, so the view still handles it
                // normally.
                return false;
            }
        });

    }

    @Override
    public String getTag() {
        return "regular_search";
    }

}
