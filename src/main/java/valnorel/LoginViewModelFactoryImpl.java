/*
 * Adapts the generated view model factory to the login factory interface, passing the repository
 * and RTL flag through unchanged.
 */
package valnorel;

import androidx.lifecycle.MutableLiveData;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

// Creates login view models by delegating to the generated view model factory.
@DaggerGenerated
public final class LoginViewModelFactoryImpl implements LoginViewModelFactory {
    public final KvViewModelFactory delegateFactory;

    public LoginViewModelFactoryImpl(KvViewModelFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * InstanceFactory wraps one new instance, so the provider hands back that same factory on
     * every get.
     */
    public static Provider<LoginViewModelFactory> create(KvViewModelFactory delegateFactory) {
        return InstanceFactory.create(new LoginViewModelFactoryImpl(delegateFactory));
    }

    @Override
    public MdmLoginViewModel createLoginViewModel(PrivacyPolicyRepository repository, MutableLiveData<Integer> isRTLLiveData) {
        return delegateFactory.get(repository, isRTLLiveData);
    }
}
