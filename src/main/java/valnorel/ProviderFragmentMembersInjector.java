/*
 * Dagger members injector that fills ProviderFragment.restApi: injectMembers takes an ApiService
 * from the provider and hands it to the static injectRestApi, which assigns the field.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class ProviderFragmentMembersInjector implements MembersInjector<ProviderFragment> {
  private final Provider<ApiService> restApiProvider;

  public ProviderFragmentMembersInjector(Provider<ApiService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(ProviderFragment instance) {
    // Asks the provider for an ApiService each time a fragment is injected.
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.ui.login.account.ProviderFragment.restApi")
  public static void injectRestApi(ProviderFragment instance, ApiService restApi) {
    instance.restApi = restApi;
  }
}
