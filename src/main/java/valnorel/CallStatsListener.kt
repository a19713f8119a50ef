/*
 * Receives the ContactLookupPair that CallStatsRepository builds once loading finishes.
 */
package valnorel

interface CallStatsListener {
    fun onCallStatsLoaded(statsHolder: ContactLookupPair)
}
