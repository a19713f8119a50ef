/*
 * Fills three fields of a MainViewModel from Dagger providers. The constructor or create()
 * captures the providers. Each injectMembers call then fetches one value from each provider and
 * hands it to a static setter. The setters run in a fixed order: configuration, repository, then
 * factory. The static setters can also be called on their own to set a single field without
 * building an injector.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class LoginViewModelMembersInjector implements MembersInjector<MainViewModel> {
  /**
   * Each provider is held for the injector's lifetime and queried again on every injection.
   */
  private final Provider<Configuration2> configurationProvider;

  private final Provider<PrivacyPolicyRepository> loginScreensRepositoryProvider;

  private final Provider<LoginViewModelFactory> mdmCheckFactoryProvider;

  /**
   * Only stores the providers, so no dependency is resolved until injectMembers runs.
   */
  public LoginViewModelMembersInjector(Provider<Configuration2> configurationProvider,
      Provider<PrivacyPolicyRepository> loginScreensRepositoryProvider,
      Provider<LoginViewModelFactory> mdmCheckFactoryProvider) {
    this.configurationProvider = configurationProvider;
    this.loginScreensRepositoryProvider = loginScreensRepositoryProvider;
    this.mdmCheckFactoryProvider = mdmCheckFactoryProvider;
  }

  public static MembersInjector<MainViewModel> create(Provider<Configuration2> configurationProvider,
      Provider<PrivacyPolicyRepository> loginScreensRepositoryProvider,
      Provider<LoginViewModelFactory> mdmCheckFactoryProvider) {
    // Equivalent to calling the constructor with the same three providers.
    return new LoginViewModelMembersInjector(configurationProvider, loginScreensRepositoryProvider, mdmCheckFactoryProvider);
  }

  @Override
  public void injectMembers(MainViewModel instance) {
    // get() runs once per field per call, so injecting twice queries each provider twice. Whether
    // both instances receive the same object depends on the provider.
    injectConfiguration(instance, configurationProvider.get());
    injectLoginScreensRepository(instance, loginScreensRepositoryProvider.get());
    injectMdmCheckFactory(instance, mdmCheckFactoryProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.login.viewmodel.LoginViewModel.configuration")
  public static void injectConfiguration(MainViewModel instance, Configuration2 configuration) {
    instance.configuration = configuration;
  }

  /**
   * Stores the factory under the loginViewModelFactory field.
   */
  @InjectedFieldSignature("com.valnorel.android.login.viewmodel.LoginViewModel.loginViewModelFactory")
  public static void injectMdmCheckFactory(MainViewModel instance,
      LoginViewModelFactory mdmCheckFactory) {
    instance.loginViewModelFactory = mdmCheckFactory;
  }

  @InjectedFieldSignature("com.valnorel.android.login.viewmodel.LoginViewModel.privacyPolicyRepository")
  public static void injectLoginScreensRepository(MainViewModel instance,
      PrivacyPolicyRepository loginScreensRepository) {
    // The value from loginScreensRepositoryProvider ends up in the privacyPolicyRepository field.
    instance.privacyPolicyRepository = loginScreensRepository;
  }
}
