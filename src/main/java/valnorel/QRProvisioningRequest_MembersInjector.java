/*
 * Dagger members injector for QRProvisioningRequest. The static injectRestApi writes the given
 * ApiService straight into the instance's public restApi field, which the annotation names.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class QRProvisioningRequest_MembersInjector implements MembersInjector<QRProvisioningRequest> {
  @Override
  public void injectMembers(QRProvisioningRequest instance) {
    // Injection goes through the static injectRestApi method.
  }

  @InjectedFieldSignature("com.valnorel.android.network.requests.QRProvisioningRequest.restApi")
  public static void injectRestApi(QRProvisioningRequest instance, ApiService restApi) {
    instance.restApi = restApi;
  }
}
