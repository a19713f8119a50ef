/*
 * Passes one item as a one-element array to ImmutableLists.unmodifiableListOf and returns the
 * resulting list.
 */
package valnorel;

import java.util.List;

public final class SingletonListFactory {

    public static List wrapInList(Object item) {
        return ImmutableLists.unmodifiableListOf(new Object[]{item});
    }
}
