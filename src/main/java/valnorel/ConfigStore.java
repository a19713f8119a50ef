/*
 * Static entry point that returns the single shared configuration store.
 */
package valnorel;

public final class ConfigStore {

    public static Configuration2 getConfiguration() {
        return ConfigStore2.getInstance();
    }
}
