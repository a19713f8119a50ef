package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class OemRecordPurchaseMembersInjector implements MembersInjector<OemRecordPurchase> {
  @InjectedFieldSignature("com.valnorel.android.billing.v3.oem.OemRecordPurchase.restApi")
  public static void injectRestApi(OemRecordPurchase instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
