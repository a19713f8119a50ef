package valnorel;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.valnorel.android.widget.SearchEditTextLayout;

/**
 * Helper class to manage the behavior of the SearchBar depending
 * the state of the toolbar.
 *
 * The aim is to be able to counter all the possible states that
 * the toolbar can be on. To do that this class provides a host
 * interface that will be able to give information about the toolbar.
 *
 * Any changes made to the way how the searchbar is used must be
 * provided here also.
 *
 */
public class SearchBar {
  public interface ToolbarHost {

    boolean isSearching();

    boolean hasToolbar();

    boolean hasSearchQuery();

    Toolbar getToolbar();
  }

  public ToolbarHost host;
  public SearchEditTextLayout searchLayout;

  /**
   * A cancelled fade-out hides the toolbar just as a finished one does, so both end in the same
   * state.
   */
  public final Interpolators.AnimationCallback listener = new Interpolators.AnimationCallback() {
    @Override
    public void onAnimationEnd() {
      applyHidden(true);
    }

    @Override
    public void onAnimationCancel() {
      applyHidden(true);
    }
  };

  public SearchBar(ToolbarHost host, SearchEditTextLayout layout) {
    this.host = host;
    this.searchLayout = layout;
  }

  private void applyHidden(boolean isHidden) {
    setHidden(isHidden);
  }

  /**
   * GONE rather than INVISIBLE, so a hidden toolbar also gives up its layout space.
   */
  public final void setHidden(boolean isHidden) {
    // we have to set our actionbar hidden, and we have to
    // set our current visibility
    host.getToolbar().setVisibility(isHidden ? View.GONE : View.VISIBLE);
  }

  /**
   * Resets the search layout to collapsed and faded in, then shows the toolbar only when the
   * host has one.
   */
  public void refreshState() {
    if(searchLayout.isExpanded()) {
      searchLayout.collapse(true);
    }

    if(searchLayout.isFadedOut()) {
      searchLayout.fadeIn();
    }

    if(host.hasToolbar()) {
      setHidden(false);
    } else {
      setHidden(true);
    }
  }

  /**
   * Provide guarded way to expand the searchbar if needed.
   */
  public void expandSearchIfNeeded() {
    if (!host.isSearching()) {
      searchLayout.expand(/*animate*/true, true);
    }
  }

  /**
   * savedInstanceState must not be null. A missing key reads as false, which collapses the layout.
   */
  public void restoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState.getBoolean("key_action_bar_is_expanded")) {
      if (!searchLayout.isExpanded()) {
        // Not animated, so the layout appears already in its saved state.
        searchLayout.expand(/*animate*/ false, true);
      }
    } else {
      if (searchLayout.isExpanded()) {
        searchLayout.collapse(/*animate*/false);
      }
    }
  }

  public void saveInstanceState(Bundle outState) {
    outState.putBoolean("key_action_bar_is_expanded", searchLayout.isExpanded());
  }

  /**
   * When the host is searching, shows the toolbar and either shows the
   * search layout expanded (if search is visible) or fades it in.
   */
  public void collapseSearch() {
    if (host.isSearching()) {
      setHidden(false);
      if (host.hasSearchQuery()) {
        if (searchLayout.isFadedOut()) {
          searchLayout.setVisible(true);
        }

        if (!searchLayout.isExpanded()) {
          searchLayout.expand(/*animate*/false, /*focus*/false);
        }

        setHidden(false);
      } else {
        searchLayout.fadeIn();
      }
    }
  }

  /**
   * Hides the search bar; when the host is not searching the search layout
   * is faded out first and the toolbar is hidden once that ends.
   */
  public void hideSearchBar() {
    if (host.isSearching()) {
      setHidden(true);
    } else {
      // The toolbar is hidden only after the fade-out ends or is cancelled, through listener.
      searchLayout.fadeOut(listener);
    }
  }
}
