package valnorel;

import com.google.common.collect.BiMap;

import java.util.Collection;

/**
 * Returns the values of the provided {@link BiMap}.
 */
public final class MapValuesAccess {

    /**
     * Returns the map's own values view, so later changes to the map show through it.
     */
    public static Collection<?> valuesOf(BiMap<?, ?> map) {
        return map.values();
    }
}
