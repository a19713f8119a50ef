/*
 * Contract for a configuration store with integer keys, typed getters, writers, and a flag marking
 * whether loading finished.
 */
package valnorel;

import java.util.List;

public interface Configuration2 {
    boolean getBoolean(int key);

    Integer getInteger(int key);

    String getString(int key);

    List<String> getStringList(int key);

    List<Integer> getIntegerList(int key);

    void putList(int key, List<?> value);

    void putString(int key, String value);

    boolean isLoaded();

    void setLoaded(boolean isLoaded);
}
