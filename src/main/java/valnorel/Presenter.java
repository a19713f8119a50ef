/*
 * Holds the one attached view in a public field that attach sets and detach clears; the lifecycle
 * hooks are empty defaults for subclasses to override.
 */
package valnorel;

import android.os.Bundle;

/**
 * Base of the in-call presenters. A presenter holds at most one view, set by attach when its
 * fragment's activity is created and cleared by detach when the fragment's view is destroyed.
 * Subclasses register their listeners in attach and remove them in detach.
 */
public abstract class Presenter<U extends BaseView> {
    public U model;

    /**
     * Keeps the view; subclasses call this first, so getModel already returns it.
     */
    public void attach(U view) {
        this.model = view;
    }

    /**
     * Drops the view, so later callbacks see getModel() == null and leave the screen alone.
     */
    public void detach(U view) {
        // The argument is not compared, so detach clears whatever view is attached.
        this.model = null;
    }

    /**
     * The attached view, or null while none is attached.
     */
    public U getModel() {
        return model;
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
