/*
 * Adapts LoginModule's repository method to a Provider: each get pulls the API service, preference
 * store and app from their providers, then asks the module for a new repository. The component
 * wraps this in a caching provider, so one repository lives per child scope.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.valnorel.android.login.di.LoginScreensScope")
@QualifierMetadata
@DaggerGenerated
public final class LoginModule_ProvideLoginFactory implements Factory<PrivacyPolicyRepository> {
  public final LoginModule loginModule;

  public final Provider<ApiService> apiServiceProvider;

  public final Provider<PreferenceStore> preferenceStoreProvider;

  public final Provider<ValnorelApp> valnorelAppProvider;

  public LoginModule_ProvideLoginFactory(LoginModule loginModule,
      Provider<ApiService> apiServiceProvider, Provider<PreferenceStore> preferenceStoreProvider,
      Provider<ValnorelApp> valnorelAppProvider) {
    this.loginModule = loginModule;
    this.apiServiceProvider = apiServiceProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.valnorelAppProvider = valnorelAppProvider;
  }

  @Override
  public PrivacyPolicyRepository get() {
    // Providers are read at get time, not at construction, so wiring only needs the provider
    // objects to exist.
    return provideLogin(loginModule, apiServiceProvider.get(), preferenceStoreProvider.get(), valnorelAppProvider.get());
  }

  public static LoginModule_ProvideLoginFactory create(LoginModule loginModule,
      Provider<ApiService> apiServiceProvider, Provider<PreferenceStore> preferenceStoreProvider,
      Provider<ValnorelApp> valnorelAppProvider) {
    return new LoginModule_ProvideLoginFactory(loginModule, apiServiceProvider, preferenceStoreProvider, valnorelAppProvider);
  }

  public static PrivacyPolicyRepository provideLogin(LoginModule instance, ApiService apiService,
      PreferenceStore watcher, ValnorelApp app) {
    // A null from the module fails here with a not-null error instead of reaching injected fields.
    return Preconditions.checkNotNullFromProvides(instance.providePrivacyPolicyRepository(apiService, watcher, app));
  }
}
