/*
 * Contract for a component that exposes a set of string entries and can clear them.
 */
package valnorel;

import java.util.Set;

public interface ConnectivityController {
    Set<String> getEntries();

    void clear();
}
