/*
 * Wraps NetworkConnection listener callbacks in a Flow of ConnectionStateEvent. Each collector
 * adds its own listener, which is removed when collection ends.
 */
package valnorel

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun connectionEventFlow(networkConnection: NetworkConnection): Flow<ConnectionStateEvent> =
    callbackFlow {

        // trySend drops the state instead of blocking the callback if the channel is full or
        // closed.
        val listener = NetworkConnection.ConnectionStateListener { state ->
            trySend(ConnectionStateEvent.forState(state))
        }

        networkConnection.addListener(listener)

        awaitClose {
            networkConnection.removeListener(listener)
        }
    }
