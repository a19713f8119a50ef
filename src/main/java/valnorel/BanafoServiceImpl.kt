/*
 * Turns native Banafo service state changes into AuthState values on a LiveData and forwards
 * commands to the native engine. Tokens and an authentication request that arrive before the
 * service reaches READY are kept in fields. They are replayed when READY is reported. Every engine
 * call goes through handleWrapperCall, which logs and swallows the two engine exception types, so
 * callers never see those failures. hasError reads only the last state stored by
 * onServiceStateChanged.
 */
package valnorel

import androidx.lifecycle.MutableLiveData
import valnorel.BanafoServiceStateType.E_BANAFO_SERVICE_STATE_AUTHORIZED
import valnorel.BanafoServiceStateType.E_BANAFO_SERVICE_STATE_AUTHORIZING
import valnorel.BanafoServiceStateType.E_BANAFO_SERVICE_STATE_BANAFO_ERROR
import valnorel.BanafoServiceStateType.E_BANAFO_SERVICE_STATE_CONFIGURING
import valnorel.BanafoServiceStateType.E_BANAFO_SERVICE_STATE_NETWORK_ERROR
import valnorel.BanafoServiceStateType.E_BANAFO_SERVICE_STATE_READY

/**
 * Implementation of a service to interact with the BanafoApi
 *
 * @param serviceId         Id of the service, passed to the wrapper calls
 * @param stateObservable   Observable to subscribe to state changes of the service
 * @param wrapper           Wrapper through which the calls to Banafo are made
 */
internal class BanafoServiceImpl(
    private val serviceId: Long,
    private val stateObservable: MutableLiveData<AuthState>,
    private val wrapper: SipNativeEngine,
) : BanafoService {
    /**
     * Both token fields are read only after tokensSet is true, so they are always initialized when
     * used.
     */
    private lateinit var accToken: String
    private lateinit var refToken: String
    private var tokensSet: Boolean = false
    /**
     * Once set, this is never cleared here, so every later READY state repeats the authentication
     * call.
     */
    private var authRequested: Boolean = false
    /**
     * Stays null until the first state change, so hasError returns false and setTokens only stores
     * the tokens.
     */
    private var serviceState: BanafoServiceState? = null
    private val tag = "BanafoServiceImp"


    override fun stopAuthentication() {
        if (LogFlags.isDebugLogging()) {
            Logger.log(
                tag,
                "stopAthentication")
        }
        // An engine exception here is logged and dropped, so the caller cannot tell that stopping
        // failed.
        handleWrapperCall {
            wrapper.y19(serviceId)
        }
    }

    override fun stopService() {
        if (LogFlags.isDebugLogging()) {
            Logger.log(
                tag,
                "stopService")
        }
        handleWrapperCall {
            wrapper.y17()
        }
    }

    override fun authenticate() {
        if (LogFlags.isDebugLogging()) {
            Logger.log(
                tag,
                "authenticate")
        }
        // Set before the call, so a request made while the service is not READY is replayed on the
        // next READY.
        authRequested = true
        handleWrapperCall {
            wrapper.y18(serviceId)
        }
    }

    override fun hasError(): Boolean {
        // A null state falls to the else branch, so no state yet counts as no error.
        when (serviceState?.state) {
            E_BANAFO_SERVICE_STATE_NETWORK_ERROR, E_BANAFO_SERVICE_STATE_BANAFO_ERROR -> return true
            else -> {}
        }
        return false
    }

    /**
     * Stores the access and refresh tokens and, if the service is already ready,
     * passes them to the wrapper right away.
     */
    override fun setTokens(accTok: String, refTok: String ) {
        tokensSet = true
        accToken = accTok
        refToken = refTok
        // Example: tokens set during CONFIGURING are only stored; the READY branch later passes
        // them using the fields.
        if (serviceState?.state == E_BANAFO_SERVICE_STATE_READY) {
            handleWrapperCall {
                wrapper.y20(serviceId, accTok, refTok)
            }
        }
    }

    override fun onServiceStateChanged(serviceState: BanafoServiceState) {

        // Stored before branching, so hasError and a later setTokens see the newest state.
        this.serviceState = serviceState

        // LiveData.value may only be set on the main thread, so this must be called there.
        when (serviceState.state) {
            E_BANAFO_SERVICE_STATE_NETWORK_ERROR -> {
                stateObservable.value = AuthState.Failure(ServiceFailure.NetworkError)
            }
            E_BANAFO_SERVICE_STATE_BANAFO_ERROR -> {
                stateObservable.value = AuthState.Failure(ServiceFailure.BanafoError)
            }
            E_BANAFO_SERVICE_STATE_CONFIGURING -> {
                stateObservable.value = AuthState.Working()
            }
            E_BANAFO_SERVICE_STATE_READY -> {
                stateObservable.value = AuthState.Unauthorized()
                if (tokensSet) {
                    handleWrapperCall {
                        // Tokens are passed before authentication is requested, since both calls
                        // run in this order.
                        wrapper.y20(serviceId, accToken, refToken)
                    }
                }
                if (authRequested) {
                    handleWrapperCall {
                        wrapper.y18(serviceId)
                    }
                }
                // Ends in Working only when tokens or authentication were replayed, because that
                // leads to further state changes.
                if (tokensSet || authRequested) {
                    stateObservable.value = AuthState.Working()
                }
            }
            E_BANAFO_SERVICE_STATE_AUTHORIZING -> {
                // The user code and verification URI become the code and url shown for
                // authorization.
                stateObservable.value =
                        AuthState.Authorizing(serviceState.userCode, serviceState.verificationUri)
            }
            E_BANAFO_SERVICE_STATE_AUTHORIZED -> {
                stateObservable.value = AuthState.Success()
            }
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log(
                tag,
                "state " + serviceState.state + " serviceId " + serviceId)
        }
    }

    /**
     * Any exception other than these two still reaches the caller.
     */
    private fun handleWrapperCall(wrapperCall: () -> Unit) =
            try {
                wrapperCall()
            } catch (e: ProbeException) {
                Logger.log(
                    tag,
                    "handleWrapperCall InvalidHandlerException")
            } catch (e: WrapperException) {
                Logger.log(
                    tag,
                    "handleWrapperCall WrapperException")
            }
}
