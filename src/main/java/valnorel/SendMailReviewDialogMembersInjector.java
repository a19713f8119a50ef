package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class SendMailReviewDialogMembersInjector implements MembersInjector<SendMailReviewDialog> {
  /**
   * Sets the injected field directly, so the field must stay public and not final.
   */
  @InjectedFieldSignature("com.valnorel.android.widget.dialogs.controllers.SendMailReviewDialogController.restApi")
  public static void injectRestApi(SendMailReviewDialog instance, ApiService restApi) {
    instance.restApi = restApi;
  }
}
