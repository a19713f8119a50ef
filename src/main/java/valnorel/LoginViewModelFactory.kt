/*
 * Dagger assisted factory that builds an MdmLoginViewModel from a caller-supplied repository and
 * login state.
 */
package valnorel

import androidx.lifecycle.MutableLiveData

import dagger.assisted.AssistedFactory

@AssistedFactory
interface LoginViewModelFactory {
    fun createLoginViewModel(loginScreensRepository: PrivacyPolicyRepository, loginState: MutableLiveData<Int>): MdmLoginViewModel
}
