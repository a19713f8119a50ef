/*
 * Keeps the sign-in state and request bookkeeping for a service driven through a native engine
 * wrapper, and answers contact lookups for the app. Sign-in either reuses access and refresh
 * tokens saved in SharedPreferences or starts a fresh authorization through a new
 * BanafoServiceImpl. A later AUTHORIZED state update saves the tokens and sets the authenticated
 * flag. Contact searches go to the wrapper, which returns a request id; results come back through
 * sendContactRequest and are matched either to the one pending number lookup or to a per-call
 * caller-info query. Finished call and recording events wait in maps keyed by call id until the
 * matching search result or recording file arrives, while start and stop register the broadcast
 * receiver and rebuild or tear down the session.
 */
package valnorel

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valnorel.android.banafo.BanafoReceiver
import com.valnorel.android.phone.ValnorelApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also acts as a network listener: on the first CONNECTED state it removes itself from the app's
 * connectivity monitor and runs start.
 */
class BanafoManagerImp(val sharedPref: SharedPreferences, val wrapper: SipNativeEngine,
                       val config: Configuration2, val localBroadcastMngr: LocalBroadcastManager) : BanafoRepository,
    NetworkConnection.ConnectionStateListener {
    /**
     * stopService writes "" to both token keys rather than removing them, and hasStoredTokens
     * treats an empty value the same as a missing one.
     */
    private val serviceTokenKey: String = "pref_key_ban_ser_t"
    private val refreshTokenKey: String = "pref_key_ban_ser_rt"
    private val logTag = "BanafoManagerImp"

    /**
     * Set true by start when tokens are stored and by an AUTHORIZED state update; cleared by
     * stopService and stop. getState, isReady and startService read it.
     */
    private var authenticated: Boolean = false
    /**
     * A NoOpBanafoService stands in whenever there is no live session; every path that replaces
     * the session first calls stopService on the old one.
     */
    private var currentSession: BanafoService = NoOpBanafoService()
    /**
     * Each BanafoServiceImpl receives this instance. getState can swap in a new object, and a
     * session built earlier keeps the instance it was given.
     */
    private var authStateLiveData: MutableLiveData<AuthState> = MutableLiveData(AuthState.Unauthorized())

    /**
     * Keyed by call id. The Triple holds the request id returned by wrapper.y28, the original
     * request and the callback to answer.
     */
    private val pendingCallerInfoQueries = mutableMapOf<Long, Triple<Long, CallerInfoHolder, CallerInfoCallback>>()

    /**
     * Holds, per call id, the first contact from a caller-info search result, so a repeat lookup
     * for the same call can be answered without a new search.
     */
    private val contactCache: MutableMap<Long, BanafoContact> = mutableMapOf()
    /**
     * Only successful CALL_FINISHED events are stored here; each waits for its call's caller-info
     * result, which passes the found contact on through y27.
     */
    private val pendingCallEvents: MutableMap<Long, Pair<BanafoEventType, BanafoEventContainer>> = mutableMapOf()
    private val pendingRecordingEvents: MutableMap<Long, Pair<BanafoEventType, BanafoEventContainer>> = mutableMapOf()

    /**
     * -1 means no number lookup is outstanding; it is reset to -1 once a result is delivered.
     */
    private var contactSearchRequestId: Long = -1L
    private var contactSearchCallback: (ContactInfo) -> Unit = DefaultContactCallback

    /**
     * All three values are read once at construction and passed unchanged to y16 every time a
     * session is built.
     */
    private val serviceSchemeAndAuthority: String = config.getString(3002)
    private val serviceBasePath: String = config.getString(3003)
    private val serviceClientId: String = config.getString(3004)

    /**
     * receiverRegistered tracks the registration so start does not register twice and stop does
     * not unregister an unregistered receiver.
     */
    val receiver = BanafoReceiver()
    private var receiverRegistered: Boolean = false

    /**
     * The LiveData is replaced with a fresh Unauthorized one only when the session reports an
     * error and the flag is false. Observers of the old object stop receiving updates after that.
     */
    override fun getState(): LiveData<AuthState> {
        if (currentSession.hasError()) {
            if (authenticated) {
                return authStateLiveData
            }
            authStateLiveData = MutableLiveData(AuthState.Unauthorized())
        }
        return authStateLiveData
    }

    override fun isReady(): Boolean {
        // The second check covers a Success value already on the LiveData before
        // updateServiceState has set the flag.
        val isAuthenticated = authenticated || authStateLiveData.value is AuthState.Success
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "isAuthenticated " + authStateLiveData.value)
        return isAuthenticated
    }

    /**
     * Does nothing while an authorization is in progress. With stored tokens it rebuilds the
     * session from them; otherwise it stops the old session, builds a new one and starts a fresh
     * authorization. Any exception on that second path is only logged.
     */
    override fun authenticate() {
        if (LogFlags.isDebugLogging()) Logger.log(logTag,"authenticate")
        if (isAuthenticating()) {
            return
        }
        if (hasStoredTokens()) {
            createServices()
        } else {
            try {
                currentSession.stopService()
                val banafoManager = wrapper.y16(serviceSchemeAndAuthority, serviceBasePath, serviceClientId)
                currentSession = BanafoServiceImpl(banafoManager, authStateLiveData, wrapper)
                currentSession.authenticate()

            } catch (ex: Exception) {
                Logger.log(logTag, "authenticate $ex")
            }
        }
    }

    /**
     * Has no effect once authenticated. Otherwise it cancels any running authorization and drops
     * the session, but keeps stored tokens, unlike stopService. Assigning LiveData.value must
     * happen on the main thread.
     */
    override fun startService() {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "cancelAuthentication")
        if (authenticated) {
            return
        }
        currentSession.stopAuthentication()
        currentSession.stopService()
        currentSession = NoOpBanafoService()
        authStateLiveData.value = AuthState.Unauthorized()
    }

    /**
     * Full sign-out: with both tokens blanked, the next authenticate starts a fresh authorization
     * instead of reusing tokens.
     */
    override fun stopService() {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "deauthenticate")
        val editor = sharedPref.edit()
        editor.putString(serviceTokenKey, "")
        editor.putString(refreshTokenKey, "")
        editor.apply()
        currentSession.stopService()
        currentSession = NoOpBanafoService()
        authStateLiveData.value = AuthState.Unauthorized()
        authenticated = false
    }

    private fun isAuthenticating(): Boolean {
        val isAuthenticating = authStateLiveData.value is AuthState.Authorizing
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "isAuthenticating " + authStateLiveData.value)
        return isAuthenticating
    }

    /**
     * Both values must be non-empty. A null from getString counts as missing.
     */
    private fun hasStoredTokens(): Boolean {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "hasStoredTokens")
        val token = sharedPref.getString(serviceTokenKey, "")
        val refreshToken = sharedPref.getString(refreshTokenKey, "")
        return !token.isNullOrEmpty() && !refreshToken.isNullOrEmpty()
    }

    /**
     * Tokens are checked again here. setTokens hands the saved pair to the new session instead of
     * starting a new authorization. Only a WrapperException is caught, and it leaves a NoOp
     * session.
     */
    private fun createServices() {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "createServices")
        val id = sharedPref.getString(serviceTokenKey, "") ?: ""
        val refresh = sharedPref.getString(refreshTokenKey, "") ?: ""
        if (id.isNotEmpty() && refresh.isNotEmpty()) {
            try {
                currentSession.stopService()
                val banafoManager = wrapper.y16(serviceSchemeAndAuthority, serviceBasePath, serviceClientId)
                currentSession = BanafoServiceImpl(banafoManager, authStateLiveData, wrapper)
                currentSession.setTokens(id, refresh)
            } catch (e: WrapperException) {
                Logger.log(logTag, "createServices WrapperException")
                currentSession = NoOpBanafoService()
            }
        } else {
            Logger.log(logTag, "createServices no tokens")
            currentSession = NoOpBanafoService()
        }
    }

    /**
     * Launches stop on the main dispatcher in a new scope and returns before it runs;
     * stopAuthentication below does the same with start.
     */
    override fun resetState() {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "pollEventsStopped")
        CoroutineScope(Dispatchers.Main).launch { stop() }
    }

    override fun stopAuthentication() {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "pollEventsStarted")
        CoroutineScope(Dispatchers.Main).launch { start() }
    }

    private fun unregisterReceiver() {
        localBroadcastMngr.unregisterReceiver(receiver)
        receiverRegistered = false
    }

    private fun registerReceiver() {
        // The receiver gets service-state changes, event-state changes and contact-search results.
        val filter = IntentFilter("action.banafo.BanafoReceiver.BanafoServiceStateChange")
        filter.addAction("action.banafo.BanafoReceiver.BanafoEventStateChange")
        filter.addAction("action.banafo.BanafoReceiver.BanafoContactSearchResult")

        localBroadcastMngr.registerReceiver(receiver, filter)
        receiverRegistered = true
    }

    /**
     * Registers the receiver on the main thread, then moves to IO to read preferences and build
     * the session. The flag is set before createServices, so it stays true even if that falls back
     * to NoOp.
     */
    private suspend fun start() {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "start")
        if (!receiverRegistered) {
            registerReceiver()
        }
        withContext(Dispatchers.IO) {
            if (hasStoredTokens()) {
                authenticated = true
                createServices()
            }
        }
    }

    /**
     * Same teardown as stopService, except that stored tokens are kept and the receiver is
     * unregistered. It must run on the main thread because it assigns LiveData.value.
     */
    private fun stop() {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "stop start")
        currentSession.stopService()
        currentSession = NoOpBanafoService()
        authStateLiveData.value = AuthState.Unauthorized()
        authenticated = false
        if (receiverRegistered) {
            unregisterReceiver()
        }
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "stop end")
    }

    /**
     * Stores only successful RECORDING_FINISHED events, judged by comparing result with the
     * ordinal of E_LIBRESULT_OK. A later event for the same call id overwrites the earlier one.
     */
    override fun notifyEvent(banafoEventType: BanafoEventType, banafoEventContainer: BanafoEventContainer) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "onRecordingEventStateChange " + banafoEventType.toString())
        if (banafoEventType == BanafoEventType.E_BANAFO_EVENT_CALL_RECORDING_FINISHED) {
            if (banafoEventContainer.result == LibResult.E_LIBRESULT_OK.ordinal) {
                pendingRecordingEvents[banafoEventContainer.callId] = Pair(banafoEventType, banafoEventContainer)
            }
        }
    }

    /**
     * The call id, converted to Long, is the key for the cache, the pending queries and the event
     * maps.
     */
    override fun lookupCallerInfo(
        token: Int, context: Context,
        callerInfo: ContactInfo2,
        call: Call2, callBackBanafoContactAsyncQuery: CallerInfoCallback
    ) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "queryContactAsCallerInfoAsyncQuery")
        var number1 = call.id
        val itemKey = number1.toLong()
        // A cached contact with at least one phone answers at once with isRestricted true. A
        // cached contact with no phones falls through to a new search.
        if (contactCache.containsKey(itemKey)) {
            val currentContact = contactCache[itemKey] ?: ContactFactory.createEmptyContact()
            val numbers = currentContact.phones
            if (numbers.isNotEmpty()) {
                callerInfo.name = currentContact.displayName
                callerInfo.isRestricted = true
                callerInfo.timestamp = System.currentTimeMillis()
                callBackBanafoContactAsyncQuery.onBanafoCallerInfoCompleted(token, context, callerInfo, call)
                return
            }
        }

        // A repeat request for a call whose search is still running keeps the original request id
        // but replaces the holder and callback. For example, an entry (7, first, cbA) becomes (7,
        // second, cbB), so only the latest caller is answered.
        if (pendingCallerInfoQueries.containsKey(itemKey)) {
            if (LogFlags.isDebugLogging()) Logger.log(
                logTag,
                "queryContactAsCallerInfoAsyncQuery called with request already in progress"
            )
            val lookupRequest = CallerInfoHolder(token, context, callerInfo, call)
            val currentLookupRequest = pendingCallerInfoQueries[itemKey] ?: Triple(-1L, lookupRequest, callBackBanafoContactAsyncQuery)
            pendingCallerInfoQueries[itemKey] = Triple(currentLookupRequest.first, lookupRequest, callBackBanafoContactAsyncQuery)
            return
        }

        // Without a number, or when y28 throws, the caller is answered at once with isRestricted
        // false and no name.
        var number = callerInfo.number
        if (number != null) {
            var cc = ContactFactory.createNumberContact(number)
            try {
                val bcscc = wrapper.y28(cc)
                val currentLookupRequest = CallerInfoHolder(token, context, callerInfo, call)
                pendingCallerInfoQueries[itemKey] = Triple(bcscc, currentLookupRequest, callBackBanafoContactAsyncQuery)
            } catch (e: WrapperException) {
                if (LogFlags.isDebugLogging()) Logger.log(logTag, "queryContactAsCallerInfoAsyncQuery exc=" + e.message)
                callerInfo.timestamp = System.currentTimeMillis()
                callerInfo.isRestricted = false
                callBackBanafoContactAsyncQuery.onBanafoCallerInfoCompleted(token, context, callerInfo, call)
            }
        } else {
            if (LogFlags.isDebugLogging()) Logger.log(logTag, "queryContactAsCallerInfoAsyncQuery callerInfo.phoneNumber == null")
            callerInfo.timestamp = System.currentTimeMillis()
            callerInfo.isRestricted = false
            callBackBanafoContactAsyncQuery.onBanafoCallerInfoCompleted(token, context, callerInfo, call)
        }
    }

    /**
     * Works on a copy of the map, so the entry can be removed inside the loop. Only the first
     * entry whose stored request id equals requestId is handled, then the loop breaks; an id with
     * no match is ignored.
     */
    private fun checkForCallerInfoAsyncQuery(
        requestId: Long,
        contactSearchCriteria: BanafoContactSearchCriteriaContainer,
        contactsList: BanafoContactList
    ) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "checkForCallerInfoAsyncQuery")
        val collectionCopy = pendingCallerInfoQueries.toMap()
        for (itemKey in collectionCopy.keys) {
            val currentLookupRequest: Triple<Long, CallerInfoHolder, CallerInfoCallback>? = collectionCopy[itemKey]
            if (currentLookupRequest == null || currentLookupRequest.first != requestId) continue
            if (LogFlags.isDebugLogging()) Logger.log(
                logTag,
                "checkForCallerInfoAsyncQuery currentLookupRequest != null && currentLookupRequest.first == bcscc"
            )
            val queryHolder = currentLookupRequest.second
            // The timestamp is set and the callback runs even when the list is empty. In that case
            // the name is left as it was.
            queryHolder.info.timestamp = System.currentTimeMillis()
            if (contactsList.contacts.isNotEmpty()) {
                if (LogFlags.isDebugLogging()) Logger.log(
                    logTag,
                    "checkForCallerInfoAsyncQuery contactsList.contacts.isNotEmpty()"
                )
                queryHolder.info.name = contactsList.contacts[0].displayName
                queryHolder.info.isRestricted = true
                contactCache[itemKey] = contactsList.contacts[0]
            }
            // The cast relies on the holder built in lookupCallerInfo, which always stores a Call2
            // as the payload.
            currentLookupRequest.third.onBanafoCallerInfoCompleted(queryHolder.type, queryHolder.context, queryHolder.info, queryHolder.payload as Call2)
            pendingCallerInfoQueries.remove(itemKey)
            // Any waiting finished-call event for this call is removed whether or not a contact
            // was found. y27 is called only when the list has a first contact.
            if (pendingCallEvents.containsKey(itemKey)) {
                if (LogFlags.isDebugLogging()) Logger.log(
                    logTag,
                    "checkForCallerInfoAsyncQuery libraryCallEventsCollection.containsKey(itemKey)"
                )
                val itemInCollection = pendingCallEvents.remove(itemKey)

                if (contactsList.contacts.isNotEmpty() && itemInCollection != null) {
                    val contact = contactsList.contacts[0]
                    if (LogFlags.isDebugLogging()) Logger.log(
                        logTag,
                        "checkForCallerInfoAsyncQuery itemInCollection?.let $contact"
                    )
                    wrapper.y27(itemInCollection.second.eventId, contact)
                }
            }
            break
        }
    }

    /**
     * Only one number lookup is tracked. A new call overwrites the callback and id, so the older
     * result later goes to the caller-info matching instead. On a WrapperException the callback
     * runs at once with an empty ContactInfo carrying only the check time.
     */
    override fun lookupNumber(number: String, function: (ContactInfo) -> Unit) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "queryContact")
        contactSearchCallback = function
        val cc = ContactFactory.createNumberContact(number)
        try {
            contactSearchRequestId = wrapper.y28(cc)
        } catch (e: WrapperException) {
            if (LogFlags.isDebugLogging()) Logger.log(logTag, "queryContact exc=" + e.message)
            val contactInfo = ContactInfo()
            contactInfo.lastBanafoCheck = System.currentTimeMillis()
            function(contactInfo)
        }
    }

    /**
     * Waits 5000 ms on IO so notifyEvent has time to store the finished-recording event. If none
     * is stored by then, the file is not passed to y30. The path is plain concatenation, so any
     * separator must already be in dirPath or filename.
     */
    override fun handleRecord(recData: CallRecordingData) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "uploadCallRecording")
        CoroutineScope(Dispatchers.IO).launch {
            delay(5000)
            val libRecordingPair = pendingRecordingEvents.remove(recData.callId)
            libRecordingPair?.let {
                if (LogFlags.isDebugLogging()) Logger.log(logTag, "uploadCallRecording libRecordingPair?.let")
                wrapper.y30(libRecordingPair.second.eventId, recData.dirPath + recData.filename)
            }
        }
    }

    /**
     * Every state goes to the current session. An AUTHORIZED state also saves both tokens and sets
     * the flag, so a later authenticate or start can reuse them.
     */
    override fun updateServiceState(banafoServiceId: Long, serviceState: BanafoServiceState) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "onServiceStateChange")
        currentSession.onServiceStateChanged(serviceState)
        if (serviceState.state == BanafoServiceStateType.E_BANAFO_SERVICE_STATE_AUTHORIZED) {
            val editor = sharedPref.edit()
            editor.putString(serviceTokenKey, serviceState.accessToken)
            editor.putString(refreshTokenKey, serviceState.refreshToken)
            editor.apply()
            authenticated = true
        }
    }

    /**
     * Only CONNECTED acts. The listener removes itself first, so later reconnects do not run start
     * again.
     */
    override fun onConnectionStateChanged(newState: NetworkConnection.ConnectionState) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "onNetworkConnectionChange id=$newState")
        when (newState) {
            NetworkConnection.ConnectionState.CONNECTED -> {
                ValnorelApp.getInstance().connectivityMonitor.removeListener(this)
                CoroutineScope(Dispatchers.Main).launch {
                    start()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Works like notifyEvent, but for successful CALL_FINISHED events, which go into
     * pendingCallEvents.
     */
    override fun dispatchEvent(
        banafoEventType: BanafoEventType,
        banafoEventContainer: BanafoEventContainer
    ) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "onCalEventStateChange " + banafoEventType.toString())
        if (banafoEventType == BanafoEventType.E_BANAFO_EVENT_CALL_FINISHED) {
            if (banafoEventContainer.result == LibResult.E_LIBRESULT_OK.ordinal) {
                pendingCallEvents[banafoEventContainer.callId] = Pair(banafoEventType, banafoEventContainer)
            }
        }
    }

    /**
     * A requestId equal to contactSearchRequestId goes to the number lookup; every other id goes
     * to caller-info matching. An empty list produces an empty contact, and isBanafoContact is
     * true only if the first contact has phones. The callback and id are reset afterwards, so a
     * repeated result is not delivered twice.
     */
    override fun sendContactRequest(requestId: Long,
        contactSearchCriteria: BanafoContactSearchCriteriaContainer,
        listContainer: BanafoContactList
    ) {
        if (LogFlags.isDebugLogging()) Logger.log(logTag, "onContactListSearchResult $requestId $contactSearchCriteria \n $listContainer")
        if (requestId == contactSearchRequestId) {
            val contactInfo = ContactInfo()
            val banafoContact = if (listContainer.contacts.isNotEmpty()) listContainer.contacts[0] else ContactFactory.createEmptyContact()
            contactInfo.name = banafoContact.displayName
            contactInfo.isBanafoContact = banafoContact.phones.isNotEmpty()
            contactInfo.lastBanafoCheck = System.currentTimeMillis()
            contactSearchCallback(contactInfo)
            contactSearchCallback = ResetContactCallback
            contactSearchRequestId = -1L
        } else {
            checkForCallerInfoAsyncQuery(requestId, contactSearchCriteria, listContainer)
        }
    }

    /**
     * A no-op installed after a number-lookup result has been delivered.
     */
    object ResetContactCallback : (ContactInfo) -> Unit {
        override fun invoke(contactInfo: ContactInfo) {

        }
    }

    /**
     * The no-op in place before any number lookup has been made.
     */
    object DefaultContactCallback : (ContactInfo) -> Unit {
        override fun invoke(contactInfo: ContactInfo) {
        }
    }
}
