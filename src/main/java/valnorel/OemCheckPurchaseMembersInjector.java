/*
 * Dagger-generated injector that sets OemCheckPurchase.restApi. create wraps a PurchaseService
 * provider. injectMembers takes one service from it per call and assigns it through the static
 * injectRestApi, which also accepts a ready service directly.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class OemCheckPurchaseMembersInjector implements MembersInjector<OemCheckPurchase> {
  private final Provider<PurchaseService> restApiProvider;

  public OemCheckPurchaseMembersInjector(Provider<PurchaseService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<OemCheckPurchase> create(Provider<PurchaseService> restApiProvider) {
    return new OemCheckPurchaseMembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(OemCheckPurchase instance) {
    // Calls get once per instance injected; whether the same service comes back each time depends
    // on the provider's binding.
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.billing.v3.oem.OemCheckPurchase.restApi")
  public static void injectRestApi(OemCheckPurchase instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
