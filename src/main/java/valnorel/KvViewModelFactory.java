/*
 * Builds MdmLoginViewModel instances whose CheckMdmAvailableUseCase comes from an injected
 * Provider, while the PrivacyPolicyRepository and MutableLiveData are passed in per call. get asks
 * the provider on each call and hands its value with both arguments to newInstance, which calls
 * the constructor directly; of is a static shortcut for the constructor.
 */
package valnorel;

import androidx.lifecycle.MutableLiveData;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class KvViewModelFactory {
    public final Provider<CheckMdmAvailableUseCase> useCaseProvider;

    public KvViewModelFactory(Provider<CheckMdmAvailableUseCase> provider) {
        this.useCaseProvider = provider;
    }

    public static KvViewModelFactory of(Provider<CheckMdmAvailableUseCase> provider) {
        return new KvViewModelFactory(provider);
    }

    public MdmLoginViewModel get(PrivacyPolicyRepository privacyPolicyRepository, MutableLiveData<Integer> mutableLiveData) {
        return newInstance(this.useCaseProvider.get(), privacyPolicyRepository, mutableLiveData);
    }

    public static MdmLoginViewModel newInstance(CheckMdmAvailableUseCase checkMdmAvailableUseCase, PrivacyPolicyRepository privacyPolicyRepository, MutableLiveData<Integer> mutableLiveData) {
        return new MdmLoginViewModel(checkMdmAvailableUseCase, privacyPolicyRepository, mutableLiveData);
    }
}
