/*
 * Supplies the app-wide objects: a network config loader, preferences, the application as
 * ValnorelApp, device policy services, configuration and executors. Each method builds only from
 * what the graph passes in, and Singleton scoping makes a component keep one result per method.
 */
package valnorel;

import android.content.Context;
import android.content.RestrictionsManager;
import android.preference.PreferenceManager;

import androidx.enterprise.feedback.KeyedAppStatesReporter;

import com.valnorel.android.phone.ValnorelApp;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@dagger.Module
public abstract class AppModule {
  @Provides
  @Singleton
  public static ConfigLoaderFactory provideAppService(
      Context aContext, AppExecutors anAppStateHolder, OkHttpClient aOkHttp, Configuration2 aConfiguration, ConfigLoaderImpl anMdmService) {
    // Bundles the shared executors, HTTP client, configuration and MDM-backed loader into one
    // factory object.
    return  new ConfigLoaderFactory(aContext, anAppStateHolder, aOkHttp, aConfiguration, anMdmService);
  }

  @Provides
  @Singleton
  public static PreferenceStore providePreferenceStore(Context aContext) {
    // Wraps the app's default shared preferences, so the store reads and writes that file and not
    // a named one.
    return new SharedPreferencesStore(
            aContext,
            PreferenceManager.getDefaultSharedPreferences(aContext)
    );
  }

  @Provides
  @Singleton
  public static ValnorelApp provideValnorelApp(Context aContext) {
    // Cast throws ClassCastException unless the bound context is a ValnorelApp.
    return (ValnorelApp) aContext;
  }

  @Provides
  @Singleton
  public static KeyedAppStatesReporter provideKeyedAppStatesReporter(Context aContext) {
    return KeyedAppStatesReporter.create(aContext);
  }

  @Provides
  @Singleton
  public static RestrictionsManager provideRestrictionsManager(Context aContext) {
    return (RestrictionsManager) aContext.getSystemService(Context.RESTRICTIONS_SERVICE);
  }

  @Provides
  @Singleton
  public static Configuration2 provideConfiguration() {
    // Delegates to the static ConfigStore, so the graph shares that store's object instead of
    // building its own.
    return ConfigStore.getConfiguration();
  }

  @Provides
  @Singleton
  public static AppExecutors provideAppStateHolder() {
    return new AppExecutors();
  }
}
