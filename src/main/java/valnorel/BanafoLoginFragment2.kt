/*
 * Shows the Banafo login screen as three panels (unauthorized, failure, authorized) inside one
 * inflated layout, driven by view-state objects from an activity-scoped view model. onViewCreated
 * observes the state, wires the buttons and then starts authorization. Each emitted state goes
 * through renderState, which shows one panel and stores the state's message as the URL for the web
 * view button. Bindings exist only between onCreateView and onDestroyView, so every access uses
 * safe calls.
 */
package valnorel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.valnorel.android.ui.banafo.BanafoWebViewActivity
import com.valnorel.android.zoiperbeta.app.R

class BanafoLoginFragment2 : Fragment() {

    /**
     * Root binding; the three panel bindings below are taken from it, so they are created and
     * cleared together with it.
     */
    var binding: FragmentBanafoLoginBinding? = null
    var authorizationBinding: UnauthorizedLayoutBinding? = null
    var failureBinding: LoginFailureBinding? = null
    var authorizedBinding: AuthorizedViewBinding? = null

    /**
     * Scoped to the activity, so the same view model instance is shared with the activity's other
     * fragments and survives recreation of this view; typed as the interface, so only
     * BanafoLoginActions members are used here.
     */
    val viewModel: BanafoLoginActions by activityViewModels<BanafoLoginViewModel>()

    /**
     * Overwritten by every rendered state; only AUTHORIZING is given a URL in msg, while
     * AUTHORIZATION_REQUIRED also shows the button but leaves msg at its default.
     */
    var webUrl = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        binding = FragmentBanafoLoginBinding.inflate(inflater, container, false)

        authorizationBinding = binding?.unauthorizedContainer
        failureBinding = binding?.failureContainer
        authorizedBinding = binding?.successContainer

        return binding?.root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // The fragment can outlive its view, so the bindings are dropped here to stop holding the
        // destroyed view hierarchy.
        binding = null
        authorizationBinding = null
        failureBinding = null
        authorizedBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the observer stops before the bindings are nulled and a
        // recreated view registers a fresh one.
        viewModel.viewState?.observe(viewLifecycleOwner, {
            renderState(it)
        })

        authorizationBinding?.activateButton?.setOnClickListener {
            // webUrl is read at click time, so the URL from the most recent state is sent.
            Intent(requireContext(), BanafoWebViewActivity::class.java).also {
                it.putExtra("banafo_webview_activity_extra_url", webUrl)
                startActivity(it)
            }
        }

        failureBinding?.retryButton?.setOnClickListener {
            viewModel.startAuthorization()
        }

        authorizedBinding?.retryButton?.setOnClickListener {
            viewModel.restartAuthorization()
        }

        // Runs after the observer is registered, so states emitted by the new attempt reach
        // renderState; it runs again on every view recreation.
        viewModel.startAuthorization()
    }

    /**
     * Updates the code text and button first, then skips the panel switch when the unauthorized
     * panel is already visible, so going from AUTHORIZATION_REQUIRED to AUTHORIZING only refreshes
     * the content.
     */
    fun showAuthorizationState(loginData: BanafoLoginViewData)
    {
        authorizationBinding?.progressBar?.visibility = View.GONE
        authorizationBinding?.bodyCodeText?.text = loginData.code
        authorizationBinding?.activateButton?.visibility = View.VISIBLE

        if (authorizationBinding?.root?.visibility == View.VISIBLE) {
            return
        }

        failureBinding?.root?.visibility = View.GONE

        authorizedBinding?.root?.visibility = View.GONE

        authorizationBinding?.root?.visibility = View.VISIBLE
    }

    /**
     * Reuses the unauthorized panel with the code cleared and the activate button hidden, leaving
     * only the progress bar.
     */
    fun showProcessingState(loginData: BanafoLoginViewData)
    {
        authorizationBinding?.bodyCodeText?.text = ""
        authorizationBinding?.activateButton?.visibility = View.GONE
        if (authorizationBinding?.progressBar?.visibility != View.VISIBLE) {
            authorizationBinding?.progressBar?.visibility = View.VISIBLE
        }

        failureBinding?.root?.visibility = View.GONE

        authorizedBinding?.root?.visibility = View.GONE

        authorizationBinding?.root?.visibility = View.VISIBLE
    }

    fun showAuthorizedState(loginData: BanafoLoginViewData)
    {
        authorizationBinding?.root?.visibility = View.GONE

        failureBinding?.root?.visibility = View.GONE

        authorizedBinding?.root?.visibility = View.VISIBLE
    }

    fun showFailureState(loginData: BanafoLoginViewData)
    {
        authorizationBinding?.root?.visibility = View.GONE

        authorizedBinding?.root?.visibility = View.GONE

        // msg holds the localized error text chosen by the view model and is inserted into the
        // failure template.
        failureBinding?.bodyText?.text = getString(
            R.string.banafo_login_view_failure_body_text,
            loginData.msg,
        )

        failureBinding?.root?.visibility = View.VISIBLE
    }

    fun renderState(loginData: BanafoLoginViewData)
    {
        // AUTHORIZATION_REQUIRED and AUTHORIZING share one panel; only AUTHORIZING carries a code
        // and URL.
        when (loginData.state) {
            BanafoLoginState.AUTHORIZATION_REQUIRED -> showAuthorizationState(loginData)
            BanafoLoginState.PROCESSING -> showProcessingState(loginData)
            BanafoLoginState.AUTHORIZING -> showAuthorizationState(loginData)
            BanafoLoginState.AUTHORIZED -> showAuthorizedState(loginData)
            BanafoLoginState.FAILURE -> showFailureState(loginData)
        }.also {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "reactOnChange " + loginData.state)
            }
        }

        // Runs for every state, so a failure message or an empty default also replaces the stored
        // URL.
        webUrl = loginData.msg
    }

    companion object {
        private const val TAG = "BanafoLoginfragment"
    }
}
