/*
 * Declares the Banafo operations the rest of the app calls: an observable authentication state,
 * starting and stopping authentication and the service, contact and caller lookups, service-state
 * updates, events and call recordings.
 */
package valnorel

import android.content.Context
import androidx.lifecycle.LiveData

/**
 * Banafo library contact lookup wrapper.
 */
interface BanafoRepository {
    /**
     * Exposes the state as LiveData, so callers observe each change rather than poll for it.
     */
    fun getState(): LiveData<AuthState>

    fun isReady(): Boolean

    fun authenticate()

    fun stopAuthentication()

    fun startService()

    fun resetState()

    fun sendContactRequest(
            requestId: Long,
            bcscc: BanafoContactSearchCriteriaContainer,
            listContainer: BanafoContactList)

    fun updateServiceState(banafoServiceId: Long, serviceState: BanafoServiceState)

    /**
     * The result arrives through the callback rather than as a return value.
     */
    fun lookupNumber(number: String, callback: (ContactInfo) -> Unit)

    fun lookupCallerInfo(
            token: Int,
            context: Context,
            callerInfo: ContactInfo2,
            call: Call2,
            callBackBanafoContactAsyncQuery: CallerInfoCallback,
    )

    fun notifyEvent(banafoEventType: BanafoEventType, banafoEventContainer: BanafoEventContainer)

    fun stopService()

    fun handleRecord(recData: CallRecordingData)

    fun dispatchEvent(banafoEventType: BanafoEventType, banafoEventContainer: BanafoEventContainer)
}
