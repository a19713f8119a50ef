/*
 * Sets the restApi field on a CallThroughHandler2 with an ApiService taken from the given
 * provider. injectMembers asks the provider for a value on every call. injectRestApi does the
 * plain field write, so it can also be called directly with any ApiService.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class CallThroughHandlerMembersInjector implements MembersInjector<CallThroughHandler2> {
  private final Provider<ApiService> restApiProvider;

  public CallThroughHandlerMembersInjector(Provider<ApiService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(CallThroughHandler2 instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.context.dialhandlers.CallThroughHandler.restApi")
  public static void injectRestApi(CallThroughHandler2 instance, ApiService restApi) {
    instance.restApi = restApi;
  }
}
