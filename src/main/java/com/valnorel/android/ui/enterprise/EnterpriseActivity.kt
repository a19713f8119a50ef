/*
 * Shows an enterprise activation screen that either confirms an existing activation with a reset
 * button or asks for a username and password. onCreate builds the views through setupView, which
 * picks the layout from activationManager.isActive(). Submitting credentials calls login with this
 * activity as the RegistrationCallback, and onResult moves to the UI thread to either recreate the
 * screen on success or show a message. Messages go through pendingMessage and showPendingMessage,
 * which shows a dialog only while isRestored is true, and the lifecycle overrides keep that flag
 * in step. A colors-changed broadcast recreates the activity so the theme is applied again.
 */
package com.valnorel.android.ui.enterprise

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.valnorel.android.ui.BaseAppCompatActivity
import com.valnorel.android.zoiperbeta.app.R
import valnorel.ActivationManager
import valnorel.ActivationResult
import valnorel.ActivityEnterpriseBinding
import valnorel.BaseDialog2
import valnorel.RegistrationCallback
import valnorel.RegistrationClient
import valnorel.ThemeUtils
import valnorel.UiUtils

class EnterpriseActivity : BaseAppCompatActivity(), RegistrationCallback {

    private lateinit var viewsBinding: ActivityEnterpriseBinding
    private val activationManager: RegistrationClient = ActivationManager.getActivator()
    /**
     * Holds one dialog message at a time. Empty means nothing is waiting, and showPendingMessage
     * empties it after showing.
     */
    private var pendingMessage = ""

    // Dialogs are only shown while the instance state has not been saved
    private var isRestored = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewsBinding = ActivityEnterpriseBinding.inflate(layoutInflater)
        setContentView(viewsBinding.root)

        val toolbar: Toolbar = findViewById(R.id.enterprise_activity_toolbar)!!
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            ThemeUtils.setupHomeIndicator(actionBar, this)
        }

        // Registered here and unregistered in onDestroy, so each recreate() pairs one registration
        // with one removal. RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
        registerReceiver(
                colorsReceiver,
                IntentFilter("com.valnorel.android.util.themeframework.ColorsChanged"),
                Context.RECEIVER_NOT_EXPORTED
        )

        setupView()

        isRestored = true
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(colorsReceiver)
    }

    override fun onPostResume() {
        super.onPostResume()
        isRestored = true
    }

    /**
     * The flag is cleared once state is saved or the activity stops, and set again in onStart and
     * onPostResume, so a dialog requested in between is held back instead of shown.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isRestored = false
    }

    override fun onStart() {
        super.onStart()
        isRestored = true
    }

    override fun onStop() {
        super.onStop()
        isRestored = false
    }

    private val colorsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            val action = intent.action
            // Recreating runs onCreate and setupView again, rebuilding the views with the changed
            // colors.
            if (action != null && action == "com.valnorel.android.util.themeframework.ColorsChanged") {
                recreate()
            }
        }
    }

    fun setupView() {
        viewsBinding.scrollView.isVerticalScrollBarEnabled = false
        viewsBinding.scrollView.isHorizontalScrollBarEnabled = false

        if ((activationManager.isActive())) {
            viewsBinding.activatedContainer.visibility = View.VISIBLE
            viewsBinding.edittextAndButtonContainer.visibility = View.GONE
            viewsBinding.bodyDescriptionTextView.text = getString(
                R.string.enterprise_activity_body_text_activated)

            viewsBinding.resetButton.setOnClickListener {
                // recreate() after reconnect runs setupView again, which then picks between the
                // two containers from the new isActive() value.
                activationManager.reconnect()
                recreate()
            }
        } else {
            viewsBinding.activatedContainer.visibility = View.GONE
            viewsBinding.edittextAndButtonContainer.visibility = View.VISIBLE
            viewsBinding.activateButton.setOnClickListener { submitCredentials() }
        }
    }

    fun showPendingMessage() {
        // When either check fails, pendingMessage keeps its text and no dialog appears.
        if (isRestored && pendingMessage.isNotEmpty()) {
            val dlm = BaseDialog2(pendingMessage)
            dlm.getConfig().setMessage(pendingMessage)
            dlm.setCancelable(false)
            dlm.show(supportFragmentManager)

            // Cleared after showing so the same text is not shown twice.
            pendingMessage = ""
        }
    }

    fun submitCredentials() {
        // Trimming means input made only of spaces counts as empty. For example, "  " fails the
        // check below and shows the missing username/password message.
        val username = viewsBinding.usernameEditText.text?.trim().toString()
        val password = viewsBinding.passwordEditText.text?.trim().toString()
        UiUtils.hideSoftInput(viewsBinding.usernameEditText)
        UiUtils.hideSoftInput(viewsBinding.passwordEditText)

        if (username.isNotEmpty() && password.isNotEmpty()) {
            // Passing this makes the activity the callback whose onResult receives the outcome.
            ActivationManager.getActivator().login(username, password, this)
        } else {
            pendingMessage = getString(R.string.enterprise_activity_missing_username_password)
            showPendingMessage()
        }
    }

    override fun onResult(r: ActivationResult) {
        // The callback may arrive off the main thread, so views and dialogs are only touched
        // inside runOnUiThread.
        runOnUiThread { handleActivationResult(r) }
    }

    private fun handleActivationResult(r: ActivationResult) {
        if (r == ActivationResult.OK) {
            viewsBinding.usernameEditText.text?.clear()
            viewsBinding.usernameEditText.clearFocus()
            viewsBinding.passwordEditText.text?.clear()
            viewsBinding.passwordEditText.clearFocus()
            // The fields are cleared before recreate() so the rebuilt form does not come back
            // holding the old credentials.
            recreate()
        } else {
            pendingMessage = getActivationMessage(r)
            showPendingMessage()
        }
    }

    fun getActivationMessage(r: ActivationResult): String {
        // As an expression with no else branch, this must cover every ActivationResult value, so a
        // new value needs its own branch here.
        return when (r) {
            ActivationResult.OK -> {
                getString(R.string.enterprise_activity_activation_result_success)
            }
            ActivationResult.FAILED_NO_PREPAID -> {
                getString(R.string.enterprise_activity_activation_result_no_prepaid)
            }
            ActivationResult.FAILED_MAKE_PURCHASE -> {
                getString(R.string.enterprise_activity_activation_result_not_purchased)
            }
            ActivationResult.FAILED_NETWORK -> {
                getString(R.string.enterprise_activity_activation_result_network_error)
            }
            ActivationResult.FAILED_CREDENTIALS -> {
                getString(R.string.enterprise_activity_activation_result_failed_credentials)
            }
            ActivationResult.FAILED_OTHER -> {
                getString(R.string.enterprise_activity_activation_result_failed_other)
            }
        }
    }
}
