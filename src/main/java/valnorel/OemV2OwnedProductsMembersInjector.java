package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class OemV2OwnedProductsMembersInjector implements MembersInjector<OemV2OwnedProducts> {
  @InjectedFieldSignature("com.valnorel.android.billing.v3.oem.OemV2OwnedProducts.restApi")
  public static void injectRestApi(OemV2OwnedProducts instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
