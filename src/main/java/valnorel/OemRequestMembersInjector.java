/*
 * Dagger-generated injector that sets the restApi field declared on OemRequest, and it accepts an
 * instance of any OemRequest subclass. injectMembers takes a service from the provider and assigns
 * it through the static injectRestApi.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class OemRequestMembersInjector implements MembersInjector<OemRequest> {
  private final Provider<PurchaseService> restApiProvider;

  public OemRequestMembersInjector(Provider<PurchaseService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<OemRequest> create(Provider<PurchaseService> restApiProvider) {
    return new OemRequestMembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(OemRequest instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.billing.v3.OemRequest.restApi")
  public static void injectRestApi(OemRequest instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
