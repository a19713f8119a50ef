/*
 * Dagger members injector for RateRequest. The static injectRestApi assigns the given ApiService
 * directly to the instance's public restApi field, which the annotation names.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class RateRequest_MembersInjector implements MembersInjector<RateRequest> {
  @Override
  public void injectMembers(RateRequest instance) {
    // Injection goes through the static injectRestApi method.
  }

  @InjectedFieldSignature("com.valnorel.android.network.requests.RateRequest.restApi")
  public static void injectRestApi(RateRequest instance, ApiService restApi) {
    instance.restApi = restApi;
  }
}
