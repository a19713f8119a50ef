/*
 * Loads the URL passed in the intent extra into a WebView with JavaScript, DOM storage and zoom
 * enabled, and hides a progress bar once a page finishes loading. It observes the activity-scoped
 * login view model and finishes as soon as the state becomes AUTHORIZED. The toolbar home button
 * is handled as a back press.
 */
package com.valnorel.android.ui.banafo

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.valnorel.android.ui.BaseAppCompatActivity
import com.valnorel.android.zoiperbeta.app.R
import valnorel.BanafoLoginActions
import valnorel.BanafoLoginState
import valnorel.BanafoLoginViewData
import valnorel.BanafoLoginViewModel
import valnorel.LogFlags
import valnorel.Logger
import valnorel.ThemeUtils

class BanafoWebViewActivity : BaseAppCompatActivity() {
    val viewModel: BanafoLoginViewModel by viewModels()

    lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private var url: String = ""
    /**
     * Every other state is ignored, so the page stays open until authorization succeeds or the
     * user backs out.
     */
    private val authStateObserver: Observer<BanafoLoginViewData> = Observer {
        if (it.state == BanafoLoginState.AUTHORIZED) {
            finish()
        }
    }

    fun getViewModel(): BanafoLoginActions {
        return viewModel
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_banafo_web_view)
        progressBar = findViewById(R.id.banafo_webview_activity_progress_bar)
        // A missing extra leaves url empty, and that empty string is still passed to loadUrl
        // below.
        url = intent?.getStringExtra("banafo_webview_activity_extra_url") ?: ""

        setSupportActionBar(findViewById<View>(R.id.my_toolbar) as Toolbar)
        ThemeUtils.setupHomeIndicator(supportActionBar, this)

        webView = findViewById(R.id.banafo_webview_activity_webview)
        val webSettings: WebSettings = webView.settings
        webSettings.apply {
            builtInZoomControls = true
            setSupportZoom(true)
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs after every finished page, including redirects, but nothing in this
                // activity shows the bar again, so only the first load shows progress.
                progressBar.visibility = View.GONE
            }
        }
        if (LogFlags.isDebugLogging()) {
            Logger.log("BanafoWebViewActivity", "loadUrl $url")
        }
        webView.loadUrl(url)

        // LiveData delivers the current value when the observer becomes active, so an already
        // AUTHORIZED state finishes this activity right after it starts.
        viewModel.viewState.observe(this, authStateObserver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Goes through the normal back handling, so the WebView's own history is not used
                // here.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
