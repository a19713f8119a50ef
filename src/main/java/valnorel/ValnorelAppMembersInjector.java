/*
 * Copies a ConfigLoaderFactory, a Configuration2 and an AppExecutors from their Providers into
 * fields of ValnorelApp. The constructor or create holds the three providers; injectMembers calls
 * get on each and hands the result to a static setter, and those setters can also be called on
 * their own with a ready instance.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Dagger-generated injector for ValnorelApp. It assigns the three fields directly, so they cannot be
 * private.
 */
@QualifierMetadata
@DaggerGenerated
public final class ValnorelAppMembersInjector implements MembersInjector<ValnorelApp> {
  /**
   * Providers are queried on every injectMembers call, so each call receives whatever instance the
   * binding supplies at that moment.
   */
  @SuppressWarnings("java:S1948")
  private final Provider<ConfigLoaderFactory> configLoaderFactoryProvider;

  @SuppressWarnings("java:S1948")
  private final Provider<Configuration2> configurationProvider;

  @SuppressWarnings("java:S1948")
  private final Provider<AppExecutors> executorsProvider;

  public ValnorelAppMembersInjector(
      Provider<ConfigLoaderFactory> configLoaderFactoryProvider,
      Provider<Configuration2> configurationProvider, Provider<AppExecutors> executorsProvider) {
    this.configLoaderFactoryProvider = configLoaderFactoryProvider;
    this.configurationProvider = configurationProvider;
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<ValnorelApp> create(
      Provider<ConfigLoaderFactory> configLoaderFactoryProvider,
      Provider<Configuration2> configurationProvider, Provider<AppExecutors> executorsProvider) {
    return new ValnorelAppMembersInjector(configLoaderFactoryProvider, configurationProvider, executorsProvider);
  }

  @Override
  public void injectMembers(ValnorelApp instance) {
    // Fields are set in this order, each get call happening just before its assignment.
    injectConfigLoaderFactory(instance, configLoaderFactoryProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectExecutors(instance, executorsProvider.get());
  }

  /**
   * The parameter is a factory but the field written is configLoaderRegistry.
   */
  @InjectedFieldSignature("com.valnorel.android.phone.ValnorelApp.configLoaderRegistry")
  public static void injectConfigLoaderFactory(ValnorelApp instance,
      ConfigLoaderFactory configLoaderFactory) {
    instance.configLoaderRegistry = configLoaderFactory;
  }

  @InjectedFieldSignature("com.valnorel.android.phone.ValnorelApp.configuration")
  public static void injectConfiguration(ValnorelApp instance, Configuration2 configuration) {
    instance.configuration = configuration;
  }

  /**
   * The field written is executorProvider, holding the AppExecutors instance itself.
   */
  @InjectedFieldSignature("com.valnorel.android.phone.ValnorelApp.executorProvider")
  public static void injectExecutors(ValnorelApp instance, AppExecutors executors) {
    instance.executorProvider = executors;
  }
}
