/*
 * Creates configuration loaders by type from dependencies injected once in the constructor.
 */
package valnorel;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class ConfigLoaderFactory {

    public final Context context;
    public final AppExecutors requestFactory;
    public final OkHttpClient httpClient;
    public final Configuration2 configuration;
    public final ConfigLoaderImpl mdmLoader;

    public ConfigLoaderFactory(Context context, AppExecutors requestFactory, OkHttpClient httpClient, Configuration2 configuration, ConfigLoaderImpl mdmLoader) {
        this.context = context;
        this.requestFactory = requestFactory;
        this.httpClient = httpClient;
        this.configuration = configuration;
        this.mdmLoader = mdmLoader;
    }

    /**
     * The MDM type returns the same injected loader on every call. The local file type, and any
     * other value reaching default, builds a new AndroidConfigLoader each time. A null type throws
     * NullPointerException at the switch.
     */
    public ConfigLoaderContract createLoader(ConfigLoaderType type) {
        switch (type) {
            case LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER:
                return new AndroidConfigLoader(this.configuration, this.context);
            case MDM_CONFIG_LOADER:
                return mdmLoader;
            default:
                return new AndroidConfigLoader(this.configuration, this.context);
        }
    }
}
