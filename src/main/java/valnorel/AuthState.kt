package valnorel

/**
 * Represents the state of enabling the Banafo service.
 */
sealed class AuthState {
    data class Unauthorized(val msg: String = "") : AuthState()
    data class Working(val msg: String = "") : AuthState()
    /**
     * Carries the user code and verification URL the user needs to finish authorization.
     */
    data class Authorizing(val code: String, val url: String) : AuthState()
    data class Success(val msg: String = "") : AuthState()
    data class Failure(val failure: ServiceFailure) : AuthState()
}
