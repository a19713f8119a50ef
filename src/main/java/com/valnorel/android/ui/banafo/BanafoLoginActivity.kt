/*
 * Hosts a login flow in one fragment container, putting either BanafoLoginFragment or
 * BanafoLoginFragment2 into it on first creation, depending on whether the view model reports it
 * can authorize. Later, a true value from the view model's flag LiveData replaces the first
 * fragment with BanafoLoginFragment2. The view model is scoped to this activity, so fragments can
 * share it through getViewModel(). A receiver, active between onStart and onStop, recreates the
 * activity when the theme colors change. onDestroy cancels authorization.
 */
package com.valnorel.android.ui.banafo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.valnorel.android.ui.BaseAppCompatActivity
import com.valnorel.android.zoiperbeta.app.R
import valnorel.BanafoLoginActions
import valnorel.BanafoLoginFragment
import valnorel.BanafoLoginFragment2
import valnorel.BanafoLoginViewModel
import valnorel.ThemeUtils

class BanafoLoginActivity : BaseAppCompatActivity() {
    // called on theme change
    private val colorsChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The intent filter in onStart already limits deliveries to this action; the null check
        // and comparison only repeat that filter.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null && action == "com.valnorel.android.util.themeframework.ColorsChanged") {
                // recreate() runs onDestroy, so cancelAuthorization() is also called when the
                // theme changes.
                recreate()
            }
        }
    }

    val viewModel: BanafoLoginViewModel by viewModels()

    /**
     * Exposes the shared view model only through its BanafoLoginActions type.
     */
    fun getViewModel(): BanafoLoginActions {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_banafo_login)
        setSupportActionBar(findViewById(R.id.banafo_login_activity_toolbar))
        supportActionBar?.let { ThemeUtils.setupHomeIndicator(it, this) }

        viewModel.flag().observe(this) {
            // LiveData sends its last value again to each new observer, for example after
            // recreation, so the tag lookup keeps a second BanafoLoginFragment2 from being stacked
            // when true is delivered more than once.
            if (it && supportFragmentManager.findFragmentByTag(BanafoLoginFragment2::class.java.simpleName) == null) {
                val fragment =
                    supportFragmentManager.findFragmentByTag(BanafoLoginFragment::class.java.simpleName)
                // The removal runs only if the first fragment is present, so an activity that
                // started directly on BanafoLoginFragment2 skips it.
                if (fragment != null) {
                    supportFragmentManager
                        .beginTransaction()
                        .remove(fragment)
                        .commit()
                }
                supportFragmentManager
                    .beginTransaction()
                    .add(
                        R.id.banafo_login_activity_fragment_container,
                        BanafoLoginFragment2(),
                        BanafoLoginFragment2::class.java.simpleName
                    )
                    .commit()
            }
        }

        // On recreation the fragment manager restores the existing fragments, so adding them again
        // would stack duplicates; the flag observer above is still attached in that case.
        if (savedInstanceState != null) {
            return
        }

        // This choice is made only on a fresh start; after recreation, the restored fragments and
        // the flag observer decide what is shown.
        if (viewModel.isAuthorizable()) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.banafo_login_activity_fragment_container,
                    BanafoLoginFragment(),
                    BanafoLoginFragment::class.java.simpleName
                )
                .commit()
        } else {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.banafo_login_activity_fragment_container,
                    BanafoLoginFragment2(),
                    BanafoLoginFragment2::class.java.simpleName
                )
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // onDestroy also runs on configuration changes and recreate(), so authorization is
        // cancelled then as well, not only when the user leaves.
        viewModel.cancelAuthorization()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps each register paired with one
        // unregister; with RECEIVER_NOT_EXPORTED, other apps cannot deliver this broadcast.
        registerReceiver(colorsChangedReceiver, IntentFilter("com.valnorel.android.util.themeframework.ColorsChanged"), Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        this.unregisterReceiver(colorsChangedReceiver)
    }
}
