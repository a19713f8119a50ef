/*
 * Builds ConfigLoaderImpl instances for dependency injection. The three providers passed to the
 * constructor or to create are stored. Each get() call pulls one value from each provider and
 * passes them to newInstance, which calls the ConfigLoaderImpl constructor. Nothing is cached, so
 * every get() returns a new ConfigLoaderImpl.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ServiceFactory implements Factory<ConfigLoaderImpl> {
  public final Provider<Configuration2> configurationHolder2Provider;

  public final Provider<MapMdmToConfigUseCase> serviceHelperProvider;

  public final Provider<CheckMdmAvailableUseCase> microphoneAccessEnforcedProvider;

  public ServiceFactory(
      Provider<Configuration2> configurationHolder2Provider,
      Provider<MapMdmToConfigUseCase> serviceHelperProvider,
      Provider<CheckMdmAvailableUseCase> microphoneAccessEnforcedProvider) {
    this.configurationHolder2Provider = configurationHolder2Provider;
    this.serviceHelperProvider = serviceHelperProvider;
    this.microphoneAccessEnforcedProvider = microphoneAccessEnforcedProvider;
  }

  /**
   * The argument order is Configuration2, then MapMdmToConfigUseCase, then
   * CheckMdmAvailableUseCase, matching the parameters of the ConfigLoaderImpl constructor.
   */
  @Override
  public ConfigLoaderImpl get() {
    return newInstance(configurationHolder2Provider.get(), serviceHelperProvider.get(), microphoneAccessEnforcedProvider.get());
  }

  public static ServiceFactory create(
      Provider<Configuration2> configurationHolder2Provider,
      Provider<MapMdmToConfigUseCase> serviceHelperProvider,
      Provider<CheckMdmAvailableUseCase> microphoneAccessEnforcedProvider) {
    return new ServiceFactory(configurationHolder2Provider, serviceHelperProvider, microphoneAccessEnforcedProvider);
  }

  /**
   * Builds the object directly from values that are already resolved, without going through the
   * providers.
   */
  public static ConfigLoaderImpl newInstance(Configuration2 configurationHolder2, MapMdmToConfigUseCase serviceHelper, CheckMdmAvailableUseCase microphoneAccessEnforced) {
    return new ConfigLoaderImpl(configurationHolder2, serviceHelper, microphoneAccessEnforced);
  }
}
