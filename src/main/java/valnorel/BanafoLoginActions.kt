/*
 * Contract between the Banafo login screen and its logic: state to observe, authorization actions,
 * and a boolean flag.
 */
package valnorel

import androidx.lifecycle.LiveData

interface BanafoLoginActions {
    val viewState: LiveData<BanafoLoginViewData>

    fun startAuthorization()

    fun restartAuthorization()

    fun cancelAuthorization()

    fun isAuthorizable(): Boolean

    fun flag(): LiveData<Boolean>

    fun markFlag()
}
