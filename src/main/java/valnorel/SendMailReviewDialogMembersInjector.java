/*
 * Dagger members injector for SendMailReviewDialog. injectMembers asks its provider for an
 * ApiService on each call and assigns it to the dialog's public restApi field. The static
 * injectRestApi does only the assignment and works on any instance passed to it.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class SendMailReviewDialogMembersInjector implements MembersInjector<SendMailReviewDialog> {
  private final Provider<ApiService> restApiProvider;

  public SendMailReviewDialogMembersInjector(Provider<ApiService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(SendMailReviewDialog instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.widget.dialogs.controllers.SendMailReviewDialogController.restApi")
  public static void injectRestApi(SendMailReviewDialog instance, ApiService restApi) {
    instance.restApi = restApi;
  }
}
