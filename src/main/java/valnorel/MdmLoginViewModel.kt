/*
 * Login step that writes the next state into the shared loginState LiveData. execute picks the
 * state from the MDM check and marks the task completed when no MDM data exists. Setting
 * LiveData.value must happen on the main thread.
 */
package valnorel

import androidx.lifecycle.MutableLiveData

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class MdmLoginViewModel @AssistedInject constructor(
    private val checkMdmUseCase: CheckMdmAvailableUseCase,
    @Assisted private val loginScreensRepository: PrivacyPolicyRepository,
    @Assisted private val loginState: MutableLiveData<Int>
) : PolicyCheckTask(loginScreensRepository, loginState) {

    override fun execute() {
        val isMdmAvailable = checkMdmUseCase.isMdmAvailable()
        if (isMdmAvailable) {
            // MDM data is available
            loginState.value = 8
        } else {
            // MDM data not available
            markCompleted()
            // markCompleted runs before the state change is published.
            loginState.value = 100
        }

    }

    /**
     * Writes the same state 8 as the available case, with no MDM check and no markCompleted.
     */
    override fun skip() {
        loginState.value = 8
    }

}
