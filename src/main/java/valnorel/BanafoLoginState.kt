/*
 * Screen states of the Banafo login flow, rendered by the fragment.
 */
package valnorel

enum class BanafoLoginState {
    AUTHORIZATION_REQUIRED,
    PROCESSING,
    AUTHORIZING,
    AUTHORIZED,
    FAILURE;
}
