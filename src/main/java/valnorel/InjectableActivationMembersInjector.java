/*
 * Sets the activation-result reporter on a notifier object; the component calls the static setter
 * directly, so injectMembers does no work.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class InjectableActivationMembersInjector implements MembersInjector<MdmActivationNotifierBase> {
  @Override
  public void injectMembers(MdmActivationNotifierBase instance) {
    // Injection is done through the static method below.
  }

  @InjectedFieldSignature("com.valnorel.android.cert.InjectableActivationFactory.notifyMdmActivationResultUseCase")
  public static void injectNotifyMdmActivationResultUseCase(MdmActivationNotifierBase instance,
      ActivationResultReporter notifyMdmActivationResultUseCase) {
    // Plain field write with no null check, so a null reporter is stored as is.
    instance.notifyMdmActivationResultUseCase = notifyMdmActivationResultUseCase;
  }
}
