/*
 * Builds a privacy policy repository from the API service, preference store and app, new on each
 * call.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import dagger.Provides;

@dagger.Module
public class LoginModule {
  @Provides
  public PrivacyPolicyRepository providePrivacyPolicyRepository(
      ApiService service,
      PreferenceStore watcher,
      ValnorelApp app
  ) {
    return new PrivacyPolicyRepositoryImpl(service, watcher, app);
  }
}
