package valnorel

/**
 * Separates the errors of the Banafo service into [BanafoError] and [NetworkError].
 * Use BanafoError when the Banafo service has an error not depending on network.
 * Use NetworkError when there is an issue with the network.
 */
sealed class ServiceFailure {
    /**
     * Objects, since neither failure carries any data.
     */
    object BanafoError : ServiceFailure()
    object NetworkError : ServiceFailure()
}
