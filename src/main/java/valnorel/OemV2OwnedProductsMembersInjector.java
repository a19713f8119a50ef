/*
 * Fills the restApi field of an OemV2OwnedProducts with a PurchaseService taken from the provider.
 * create wraps a provider in a new injector. injectMembers asks the provider for a service on each
 * call and passes it to injectRestApi, which assigns the field directly. The target field must
 * stay non-private for this assignment to compile.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class OemV2OwnedProductsMembersInjector implements MembersInjector<OemV2OwnedProducts> {
  private final Provider<PurchaseService> restApiProvider;

  public OemV2OwnedProductsMembersInjector(Provider<PurchaseService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<OemV2OwnedProducts> create(Provider<PurchaseService> restApiProvider) {
    return new OemV2OwnedProductsMembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(OemV2OwnedProducts instance) {
    // Provider.get runs on every injection, so whether instances share one service depends on the
    // provider.
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.billing.v3.oem.OemV2OwnedProducts.restApi")
  public static void injectRestApi(OemV2OwnedProducts instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
