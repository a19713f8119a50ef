package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

/**
 * Sets the injected restApi field of OemCheckPurchase.
 */
@DaggerGenerated
@QualifierMetadata
public final class OemCheckPurchaseMembersInjector implements MembersInjector<OemCheckPurchase> {
  @InjectedFieldSignature("com.valnorel.android.billing.v3.oem.OemCheckPurchase.restApi")
  public static void injectRestApi(OemCheckPurchase instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
