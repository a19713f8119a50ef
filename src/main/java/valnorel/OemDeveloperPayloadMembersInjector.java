/*
 * Dagger-generated injector that sets OemDeveloperPayload.restApi and no other field. create wraps
 * a PurchaseService provider. injectMembers asks that provider for one service per call and
 * assigns it through the static injectRestApi, which can also be called directly with a ready
 * service.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class OemDeveloperPayloadMembersInjector implements MembersInjector<OemDeveloperPayload> {
  private final Provider<PurchaseService> restApiProvider;

  public OemDeveloperPayloadMembersInjector(Provider<PurchaseService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<OemDeveloperPayload> create(Provider<PurchaseService> restApiProvider) {
    return new OemDeveloperPayloadMembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(OemDeveloperPayload instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.billing.v3.oem.OemDeveloperPayload.restApi")
  public static void injectRestApi(OemDeveloperPayload instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
