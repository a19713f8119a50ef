/*
 * Names the two kinds of configuration loader the factory can create.
 */
package valnorel;

public enum ConfigLoaderType {
    LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER,
    MDM_CONFIG_LOADER;

    /**
     * Returns a fresh array on each call, in declaration order.
     */
    public static ConfigLoaderType[] getAll() {
        return new ConfigLoaderType[] {
                LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER,
                MDM_CONFIG_LOADER
        };
    }
}
