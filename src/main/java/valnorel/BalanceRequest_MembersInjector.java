/*
 * Dagger members injector for BalanceRequest. The static injectRestApi writes the given ApiService
 * straight into the instance's public restApi field, which the annotation names.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class BalanceRequest_MembersInjector implements MembersInjector<BalanceRequest> {
  @Override
  public void injectMembers(BalanceRequest instance) {
    // Injection goes through the static injectRestApi method.
  }

  @InjectedFieldSignature("com.valnorel.android.network.requests.BalanceRequest.restApi")
  public static void injectRestApi(BalanceRequest instance, ApiService restApi) {
    instance.restApi = restApi;
  }
}
