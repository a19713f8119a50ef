package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

/**
 * Sets the injected restApi field of OemRequest.
 */
@DaggerGenerated
@QualifierMetadata
public final class OemRequestMembersInjector implements MembersInjector<OemRequest> {
  @InjectedFieldSignature("com.valnorel.android.billing.v3.OemRequest.restApi")
  public static void injectRestApi(OemRequest instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
