/*
 * Sets the restApi field of a ChooseProviderFragment from a provider of ApiService. injectMembers
 * takes one instance from the provider for each fragment and writes it through the static
 * injectRestApi.
 */
package valnorel;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class ChooseProviderFragmentMembersInjector implements MembersInjector<ChooseProviderFragment> {
    private final Provider<ApiService> restApiProvider;

    public ChooseProviderFragmentMembersInjector(Provider<ApiService> restApiProvider) {
        this.restApiProvider = restApiProvider;
    }

    @Override
    public void injectMembers(ChooseProviderFragment instance) {
        // Asks the provider on every injection, so whether fragments share one ApiService depends
        // on how the provider is bound.
        injectRestApi(instance, restApiProvider.get());
    }

    @InjectedFieldSignature("com.valnorel.android.ui.login.account.ChooseProviderFragment.restApi")
    public static void injectRestApi(ChooseProviderFragment instance, ApiService restApi) {
        instance.restApi = restApi;
    }
}
