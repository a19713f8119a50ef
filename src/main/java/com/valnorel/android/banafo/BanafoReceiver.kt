/*
 * Receives broadcasts whose action names a service state change, an event state change or a
 * contact search result, reads the matching extras and forwards them to the repository from
 * RepositoryHolder.getInstance2(). onReceive picks one private handler by the intent action. Each
 * handler casts its serializable extras to the expected types and makes one repository call.
 * Intents with any other action are only logged, and a null intent does nothing.
 */
package com.valnorel.android.banafo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import valnorel.BanafoContactList
import valnorel.BanafoContactSearchCriteriaContainer
import valnorel.BanafoEventContainer
import valnorel.BanafoEventType
import valnorel.BanafoRepository
import valnorel.BanafoServiceState
import valnorel.LogFlags
import valnorel.Logger
import valnorel.RepositoryHolder

class BanafoReceiver : BroadcastReceiver() {

    private fun handleServiceStateChange(intent: Intent, listener: BanafoRepository) {

        // Defaults to 0 when the sender put no service id extra.
        val receiverId = intent.getLongExtra("BANAFO_SERVICE_ID_EXTRA", 0L)

        // The cast uses as rather than as?, so a missing extra or one of another type throws here.
        val state = intent.getSerializableExtra("BANAFO_STATE_EXTRA_SERVICE_CONTAINER") as BanafoServiceState

        listener.updateServiceState(receiverId, state)

    }
    private fun handleEventStateChange(intent: Intent, listener: BanafoRepository) {

        val eventType = intent.getSerializableExtra("BANAFO_EVENT_TYPE_EXTRA") as BanafoEventType
        val eventContainer =
                intent.getSerializableExtra("BANAFO_STATE_EXTRA_EVENT_CONTAINER") as BanafoEventContainer

        // Call start and finish go to dispatchEvent, and recording start and finish go to
        // notifyEvent; any other event type is dropped without a log.
        when (eventType) {
            BanafoEventType.E_BANAFO_EVENT_CALL_STARTED, BanafoEventType.E_BANAFO_EVENT_CALL_FINISHED ->
                listener.dispatchEvent(eventType, eventContainer)

            BanafoEventType.E_BANAFO_EVENT_CALL_RECORDING_STARTED,
            BanafoEventType.E_BANAFO_EVENT_CALL_RECORDING_FINISHED -> {
                listener.notifyEvent(eventType, eventContainer)
            }

            else -> {
            }
        }
    }

    private fun handleContactSearchResult(intent: Intent, listener: BanafoRepository) {

        val contactSearchCriteriaContainer  =
                intent.getSerializableExtra("BANAFO_EXTRA_CONTACT_SEARCH_CRITERIA_CONTAINER")
                        as BanafoContactSearchCriteriaContainer

        val contactList = intent.getSerializableExtra("BANAFO_EXTRA_CONTACT_SEARCH_RESULT_CONTAINER") as BanafoContactList

        // Defaults to -1 when no request id was sent.
        val requestId = intent.getLongExtra("BANAFO_EXTRA_CONTACT_SEARCH_REQUEST_ID", -1)

        listener.sendContactRequest(
            requestId, contactSearchCriteriaContainer, contactList)
    }

    override fun onReceive(ctx: Context?, intent: Intent?) {

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "onReceive")
        }

        // The repository is fetched before the null check, so it is obtained even when the intent
        // is null.
        val listener = RepositoryHolder.getInstance2()

        if (intent != null) {
            // forward service state, event and contact search intents to the listener
            when (intent.action) {
                "action.banafo.BanafoReceiver.BanafoServiceStateChange" -> handleServiceStateChange(intent, listener)

                "action.banafo.BanafoReceiver.BanafoEventStateChange" -> handleEventStateChange(intent, listener)

                "action.banafo.BanafoReceiver.BanafoContactSearchResult" -> handleContactSearchResult(intent, listener)

                else -> Logger.log(TAG, "Unknown action=${intent.action}")
            }
        }
    }

    companion object {
        internal const val TAG = "BanafoReceiver"
    }
}
