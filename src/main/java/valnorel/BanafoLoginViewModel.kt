/*
 * Translates the repository's authorization states into BanafoLoginViewData for the login screen
 * and forwards user actions to the repository. viewState maps each AuthState subtype to a screen
 * state. Only Authorizing passes data through, its code as code and its url as msg, and failures
 * become a localized message. A separate boolean flag starts false, and markFlag is the only way
 * it changes, setting it to true.
 */
package valnorel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.valnorel.android.phone.ValnorelApp
import com.valnorel.android.zoiperbeta.app.R

class BanafoLoginViewModel(application: Application) : AndroidViewModel(application), BanafoLoginActions {

    /**
     * All actions and the view state go through this one repository instance.
     */
    val authorizer: BanafoRepository = RepositoryHolder.getInstance2()
    val flagLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Set only by the viewState getter, to the LiveData produced by the most recent read.
     */
    lateinit var viewStateLiveData: LiveData<BanafoLoginViewData>

    /**
     * Each read builds a new mapped LiveData over the repository state, so a caller should read it
     * once and observe that result.
     */
    override val viewState: LiveData<BanafoLoginViewData>
        get() = authorizer.getState().map {
            when (it) {
                is AuthState.Unauthorized -> BanafoLoginViewData(BanafoLoginState.AUTHORIZATION_REQUIRED)
                is AuthState.Working -> BanafoLoginViewData(BanafoLoginState.PROCESSING)
                is AuthState.Authorizing -> BanafoLoginViewData(
                    BanafoLoginState.AUTHORIZING,
                    it.code,
                    it.url,
                )
                is AuthState.Success -> BanafoLoginViewData(BanafoLoginState.AUTHORIZED)
                is AuthState.Failure -> toFailureState(it.failure)
            }
        }.also {
            viewStateLiveData = it
        }

    override fun startAuthorization() {
        authorizer.authenticate()
    }

    override fun restartAuthorization() {
        // Stops the service before authenticating again; used by the retry button on the
        // authorized panel.
        authorizer.stopService()
        authorizer.authenticate()
    }

    override fun cancelAuthorization() {
        authorizer.startService()
    }

    /**
     * True while the repository reports it is not ready.
     */
    override fun isAuthorizable(): Boolean = !authorizer.isReady()

    override fun flag(): LiveData<Boolean> = flagLiveData

    override fun markFlag() {
        flagLiveData.value = true
    }

    /**
     * NetworkError gets the network message and any other ServiceFailure the generic one; the
     * application is cast to ValnorelApp to load the string.
     */
    fun toFailureState(
        errorType: ServiceFailure
    ) = BanafoLoginViewData(
        BanafoLoginState.FAILURE,
        msg = (getApplication() as ValnorelApp).getString(
            when (errorType) {
                is ServiceFailure.NetworkError -> R.string.banafo_authorization_error_network
                else -> R.string.banafo_authorization_error_banafo

            }
        )
    )
}
