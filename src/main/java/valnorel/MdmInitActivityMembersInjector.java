/*
 * Dagger MembersInjector for MdmInitActivity that assigns two fields from two providers.
 * injectMembers fetches both values and hands them to the static helpers, which write the
 * activity's fields directly. The helpers are static, so the fields can also be set without an
 * injector instance.
 */
package valnorel;

import com.valnorel.android.mdm.presentation.MdmInitActivity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MdmInitActivityMembersInjector implements MembersInjector<MdmInitActivity> {
    private final Provider<MapMdmToAccountUseCase> mapMdmToAccountUseCaseProvider;

    /**
     * Supplies a SuccessResultHandler, which injectNotifyMdmAccountCreationUseCase stores in the
     * activity's notifyMdmAccountCreationUseCase field.
     */
    private final Provider<SuccessResultHandler> notifyMdmAccountCreationUseCaseProvider;

    public MdmInitActivityMembersInjector(
            Provider<MapMdmToAccountUseCase> mapMdmToAccountUseCaseProvider,
            Provider<SuccessResultHandler> notifyMdmAccountCreationUseCaseProvider) {
        this.mapMdmToAccountUseCaseProvider = mapMdmToAccountUseCaseProvider;
        this.notifyMdmAccountCreationUseCaseProvider = notifyMdmAccountCreationUseCaseProvider;
    }

    @Override
    public void injectMembers(MdmInitActivity instance) {
        // Gets one value from each provider on every call, the mapping use case first and the
        // result handler second. Whether get returns a new or a shared object depends on the
        // provider.
        injectMapMdmToAccountUseCase(instance, mapMdmToAccountUseCaseProvider.get());
        injectNotifyMdmAccountCreationUseCase(instance, notifyMdmAccountCreationUseCaseProvider.get());
    }

    @InjectedFieldSignature("com.valnorel.android.mdm.presentation.MdmInitActivity.mapMdmToAccountUseCase")
    public static void injectMapMdmToAccountUseCase(MdmInitActivity instance,
                                                    MapMdmToAccountUseCase mapMdmToAccountUseCase) {
        instance.mapMdmToAccountUseCase = mapMdmToAccountUseCase;
    }

    @InjectedFieldSignature("com.valnorel.android.mdm.presentation.MdmInitActivity.notifyMdmAccountCreationUseCase")
    public static void injectNotifyMdmAccountCreationUseCase(MdmInitActivity instance,
                                                             SuccessResultHandler notifyMdmAccountCreationUseCase) {
        instance.notifyMdmAccountCreationUseCase = notifyMdmAccountCreationUseCase;
    }
}
