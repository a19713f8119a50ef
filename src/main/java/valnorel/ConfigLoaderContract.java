/*
 * Declares the single load operation that every configuration loader implements.
 */
package valnorel;

public interface ConfigLoaderContract {

    void load();
}
