/*
 * Provider for the config loader factory: get reads the context, executors, HTTP client,
 * configuration and MDM-backed loader from their providers and passes them to
 * AppModule.provideAppService. It does no caching itself; the component wraps it in a caching
 * provider so the singleton scope holds.
 */
package valnorel;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class MdmModule_ProvideAppServiceFactory implements Factory<ConfigLoaderFactory> {
  public final Provider<Context> contextProvider;

  public final Provider<AppExecutors> appStateHolderProvider;

  public final Provider<OkHttpClient> okHttpProvider;

  public final Provider<Configuration2> configurationProvider;

  public final Provider<ConfigLoaderImpl> mdmServiceProvider;

  public MdmModule_ProvideAppServiceFactory(Provider<Context> contextProvider,
      Provider<AppExecutors> appStateHolderProvider, Provider<OkHttpClient> okHttpProvider,
      Provider<Configuration2> configurationProvider, Provider<ConfigLoaderImpl> mdmServiceProvider) {
    this.contextProvider = contextProvider;
    this.appStateHolderProvider = appStateHolderProvider;
    this.okHttpProvider = okHttpProvider;
    this.configurationProvider = configurationProvider;
    this.mdmServiceProvider = mdmServiceProvider;
  }

  @Override
  public ConfigLoaderFactory get() {
    // Inputs are pulled at get time, so a failure in any of them, such as a null configuration,
    // surfaces on the first request, not when the component is built.
    return provideAppService(contextProvider.get(), appStateHolderProvider.get(), okHttpProvider.get(), configurationProvider.get(), mdmServiceProvider.get());
  }

  public static MdmModule_ProvideAppServiceFactory create(Provider<Context> contextProvider,
      Provider<AppExecutors> appStateHolderProvider, Provider<OkHttpClient> okHttpProvider,
      Provider<Configuration2> configurationProvider, Provider<ConfigLoaderImpl> mdmServiceProvider) {
    // Construction only stores the providers; nothing is resolved until get.
    return new MdmModule_ProvideAppServiceFactory(contextProvider, appStateHolderProvider, okHttpProvider, configurationProvider, mdmServiceProvider);
  }

  public static ConfigLoaderFactory provideAppService(Context aContext, AppExecutors anAppStateHolder, OkHttpClient aOkHttp,
      Configuration2 aConfiguration, ConfigLoaderImpl anMdmService) {
    // The not-null check turns a null result into an immediate error rather than a null singleton.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAppService(aContext, anAppStateHolder, aOkHttp, aConfiguration, anMdmService));
  }
}
