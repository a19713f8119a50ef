package valnorel

import javax.inject.Inject

class SuccessResultHandler @Inject constructor() {
    /**
     * Any success value is accepted and has no effect.
     */
    operator fun invoke(isSuccessful: Boolean) {
        // The result is ignored.
    }
}
