package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ChooseProviderFragmentMembersInjector implements MembersInjector<ChooseProviderFragment> {
    @InjectedFieldSignature("com.valnorel.android.ui.login.account.ChooseProviderFragment.restApi")
    public static void injectRestApi(ChooseProviderFragment instance, ApiService restApi) {
        instance.restApi = restApi;
    }
}
