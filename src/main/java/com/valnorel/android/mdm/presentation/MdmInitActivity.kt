/*
 * Maps managed-device configuration to an account, saves it, and then closes with a result code.
 * onCreate injects the use cases before init runs, because init reads them. Both save callbacks
 * report the outcome to the SuccessResultHandler and then call close, which sets result 701.
 * Pressing back sets 702 instead.
 */
package com.valnorel.android.mdm.presentation

import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.Bundle
import com.valnorel.android.phone.ValnorelApp
import com.valnorel.android.ui.BaseAppCompatActivity
import com.valnorel.android.zoiperbeta.app.R
import javax.inject.Inject
import valnorel.AccountRecord
import valnorel.AccountSaver
import valnorel.ActivationManager
import valnorel.LogFlags
import valnorel.Logger
import valnorel.MapMdmToAccountUseCase
import valnorel.RegistrationException
import valnorel.SuccessResultHandler

class MdmInitActivity : BaseAppCompatActivity(), AccountSaver.SaveCallback {

    @Inject
    lateinit var mapMdmToAccountUseCase: MapMdmToAccountUseCase

    @Inject
    lateinit var notifyMdmAccountCreationUseCase: SuccessResultHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before init, which reads both lateinit fields; reading them earlier would
        // throw UninitializedPropertyAccessException.
        ValnorelApp.getInstance().appComponent.inject4(this)

        setContentView(R.layout.mdm_init_activity)

        init()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResult(702, Intent())
        super.onBackPressed()
    }

    private fun init() {
        // The managed account is saved before activation; its save callback closes the activity,
        // also when it comes later, after the duplicate-name dialog.
        val account = mapMdmToAccountUseCase.mapToAccount()
        if (account != null) {
            // SQLite and registration errors from the save go to onSaveFailed, so they report
            // failure and close just like a failed save.
            try {
                AccountSaver(account, this, this, account.codecList).save()
            } catch (e: SQLiteException) {
                onSaveFailed()
            } catch (e: RegistrationException) {
                onSaveFailed()
            }
        }

        // The activator is disconnected whether or not an account was mapped or saved.
        ActivationManager.getActivator().disconnect()

        // With no account there is no save callback, so the activity has to close here.
        if (account == null) {
            close()
        }
    }

    private fun close() {
        setResult(701, Intent())
        finish()
    }

    // SaveCallback

    override fun onAccountSaved(account: AccountRecord?) {
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "recordComplete: ")
        }

        notifyMdmAccountCreationUseCase(isSuccessful = true)

        close()
    }

    override fun onSaveFailed() {
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "recordFailed: ")
        }

        notifyMdmAccountCreationUseCase(isSuccessful = false)

        close()
    }

    companion object {
        private const val TAG = "MdmInitActivity"
    }

}
