/*
 * Fills the restApi field of an OemRecordPurchase with a PurchaseService taken from the provider.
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
public final class OemRecordPurchaseMembersInjector implements MembersInjector<OemRecordPurchase> {
  private final Provider<PurchaseService> restApiProvider;

  public OemRecordPurchaseMembersInjector(Provider<PurchaseService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<OemRecordPurchase> create(Provider<PurchaseService> restApiProvider) {
    return new OemRecordPurchaseMembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(OemRecordPurchase instance) {
    // Provider.get runs on every injection, so whether instances share one service depends on the
    // provider.
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.billing.v3.oem.OemRecordPurchase.restApi")
  public static void injectRestApi(OemRecordPurchase instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
