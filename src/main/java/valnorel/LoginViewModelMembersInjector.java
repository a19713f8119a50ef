package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

/**
 * Field injection for MainViewModel; each static method writes one field directly and does nothing
 * else, so null arguments are stored as given.
 */
@DaggerGenerated
@QualifierMetadata
public final class LoginViewModelMembersInjector implements MembersInjector<MainViewModel> {
  /**
   * The signature names a LoginViewModel field while the instance is a MainViewModel; match the
   * two when renaming.
   */
  @InjectedFieldSignature("com.valnorel.android.login.viewmodel.LoginViewModel.configuration")
  public static void injectConfiguration(MainViewModel instance, Configuration2 configuration) {
    instance.configuration = configuration;
  }

  /**
   * Stores the factory under the mdmCheckFactory field.
   */
  @InjectedFieldSignature("com.valnorel.android.login.viewmodel.LoginViewModel.mdmCheckFactory")
  public static void injectMdmCheckFactory(MainViewModel instance,
      LoginViewModelFactory mdmCheckFactory) {
    instance.mdmCheckFactory = mdmCheckFactory;
  }

  @InjectedFieldSignature("com.valnorel.android.login.viewmodel.LoginViewModel.loginScreensRepository")
  public static void injectLoginScreensRepository(MainViewModel instance,
      LoginScreensRepository loginScreensRepository) {
    instance.loginScreensRepository = loginScreensRepository;
  }
}
