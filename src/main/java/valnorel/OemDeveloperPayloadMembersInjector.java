package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

/**
 * Sets the injected restApi field of OemDeveloperPayload so that execute can use it.
 */
@DaggerGenerated
@QualifierMetadata
public final class OemDeveloperPayloadMembersInjector implements MembersInjector<OemDeveloperPayload> {
  @InjectedFieldSignature("com.valnorel.android.billing.v3.oem.OemDeveloperPayload.restApi")
  public static void injectRestApi(OemDeveloperPayload instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
